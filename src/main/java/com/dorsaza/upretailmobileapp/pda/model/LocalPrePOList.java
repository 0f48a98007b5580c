package com.dorsaza.upretailmobileapp.pda.model;

import java.util.ArrayList;

/**
 * <p/>
 * Description: Local Pre PO List
 */

public class LocalPrePOList {
    /**
     * Not initialized; null until a list is assigned.
     */
    public ArrayList<LocalPrePOData> prePOList;
}
