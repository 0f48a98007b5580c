package com.dorsaza.upretailmobileapp.pda.model;

import java.util.ArrayList;

/**
 * <p/>
 * Description: Local Item Temp List
 */

public class LocalItemTempList {
    /**
     * Not initialized; null until a list is assigned.
     */
    public ArrayList<LocalItemTempData> itemTempList;
}
