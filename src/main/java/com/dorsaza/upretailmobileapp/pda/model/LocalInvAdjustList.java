/*
 * Wraps a list of inventory adjustment entries.
 */
package com.dorsaza.upretailmobileapp.pda.model;

import java.util.ArrayList;

//**************************************************************************************************
//                                  LocalInvAdjustList.java
//**************************************************************************************************
//
/**
 * <p/>
 * Description: Local Inventory Adjust List
 */

public class LocalInvAdjustList {
    /**
     * Has no initializer, so it stays null until code assigns a list.
     */
    public ArrayList<LocalInvAdjustData> invAdjustList;
}
