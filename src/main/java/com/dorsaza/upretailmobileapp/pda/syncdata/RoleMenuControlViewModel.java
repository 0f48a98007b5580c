/*
 * Role-to-menu permission row with menu id, role id, hidden flag, use level and hidden columns; it
 * can be Java-serialized and cloned.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.io.Serializable;

public class RoleMenuControlViewModel implements Cloneable, Serializable {

    public String MenuID;
    public String RoleID;
    public String HIDE;
    public String UseLevel;
    public String HideColumn;


    /**
     * Returns a shallow field copy; the exception branch falls through to return null but is never
     * reached, since Cloneable is implemented.
     */
    @Override
    public Object clone() {
        try {
            return (RoleMenuControlViewModel) super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }
}
