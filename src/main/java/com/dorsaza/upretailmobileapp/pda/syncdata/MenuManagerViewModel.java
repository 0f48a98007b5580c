/*
 * Menu entry with id, form and title, level, parent id, an integer SNO and a language id.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MenuManagerViewModel implements Cloneable {
    public String MenuID;
    public String FormSection;
    public String TitleName;
    public String MenuFormSection;
    public String LEVEL;
    public String ParentsID;
    public int SNO;
    public String UseManage;
    public String MenuSection;

    public String LanguageID;

    /**
     * Field-by-field copy via Object.clone; the null return is never reached because Cloneable is
     * implemented.
     */
    @Override
    public Object clone() {
        try {
            return (MenuManagerViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
