/*
 * Holds a serializable list of combo items with a boolean flag that starts true.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

import java.io.Serializable;
import java.util.ArrayList;

//Andriod API 下拉式选单
public class UPRComboList implements Serializable
{

    public boolean BoolValue = true;
    public ArrayList<UTongComboItem> ComboList;

    /**
     * Creating the list here means a newly built instance never has a null ComboList.
     */
    public UPRComboList()
    {
        ComboList = new ArrayList<>();
    }

}
