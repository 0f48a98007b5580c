package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

/**
 * FormatAmount 收银币种小数位
 * FormatQty 商品库存数量小数位
 * FormatTax 税务额度小数位
 * FormatTaxRate 税务率小数位
 */

public class FormatOptions {
    /**
     * Each decimal-place setting is held as a String, not a number.
     */
    public String FormatAmount;
    public String FormatQty;
    public String FormatTax;
    public String FormatTaxRate;
}
