package com.dorsaza.upretailmobileapp.pda.model;

import java.io.Serializable;

//**************************************************************************************************
//                                  LocalMenu.java
//**************************************************************************************************
//
/**
 * <p/>
 * Description: Local Menu
 */

public class LocalMenu implements Cloneable, Serializable {

    public String MenuID; // menu: ONE - D

    public String ShowColumn; // FACE:normal
                              // LIST:photo

    @Override
    public Object clone() {
        // Field-by-field copy. The fields are Strings and a boolean, so the copy shares nothing
        // mutable with the original.
        LocalMenu menu = null;
        try {
            menu = (LocalMenu)super.clone();
        } catch (CloneNotSupportedException e) {
            // not reachable: this class implements Cloneable
        }
        return menu;
    }

    /**
     * Defaults to false, so a new menu shows gray.
     */
    public boolean isUsed; // if it is not true, show the gray
}
