/*
 * Holds one serializable combo entry: a name, a value, an extra code and a default flag.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

import java.io.Serializable;

//Andriod API 下拉式选单
public class UTongComboItem implements Serializable
{
    public boolean IsDefault;
    public String Name;
    public String Value;
    public String Code1;
}
