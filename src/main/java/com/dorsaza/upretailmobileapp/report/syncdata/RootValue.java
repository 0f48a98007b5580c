/*
 * Base for each report response shown here. Subclasses fill the layout arrays in their
 * constructors and implement set, which turns their own Datas list into data and, in some
 * subclasses, also into dataGroup keyed by store name.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;
import java.util.Map;

public abstract class RootValue<T> {
    public Map<String, ArrayList<T>> dataGroup;
    public ArrayList<T> data;
    public boolean IsSuccess;
    public String Message;
    public String functionName;
    public String[] sortTitle;
    public String[] sortValue;
    public String leftMenuName;
    /**
     * titleList, varList, dataTypeList, weightList and alignList run in parallel with one entry
     * per column; subclasses whose constructor sets no layout leave them null.
     */
    public String[] titleList;
    public String[] varList;
    public DataType [] dataTypeList;
    public int[] weightList;
    public String rankColumn;
    public VarType rankVarType;
    public Range range;
    public Align[] alignList;
    public VarType[] sortType;
    public TextSize[] headerTextSizeList;
    public TextSize[] dataTextSizeList;
    public enum VarType
    {
        DOUBLE,
        INTEGER
    }
    public enum TextSize
    {
        NORMAL,
        SMALL
    }
    public enum Align
    {
        LEFT,
        CENTER,
        RIHGT
    }
    public enum Range
    {
        DAY,
        WEEK,
        MONTH
    }
    public enum DataType
    {
        MONEY,
        PERCENT,
        QTY,
        TEXT,
        MARQUEE_TEXT,
        NONE
    }
    /**
     * Some implementations treat "%" as a request to group rows by store, and the others ignore
     * the argument.
     */
    public abstract void set(String field);
}
