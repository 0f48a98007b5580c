package com.dorsaza.upretailmobileapp.report.syncdata;

/**
 * Field names match the varList strings in MobileReportBestSellItemsResponse, such as ItemName,
 * SaleQty, SaleAmt and AmountShare, so rename both together.
 */
public class MobileReportBestSellItemsViewModel {
    /**
     * This is the rank column, read as an integer through rankColumn and rankVarType.
     */
    public int RowNumber;
    public String Item_CODE;
    public String ItemName;
    public String Brand; //品牌
    public String MiddleCategoryName; //中类
    public String SmallCategoryName; //小类
    public String LargeCategoryName; //大类
    public String ManufactureName; //加盟商
    public String ItemGroupName; //部门
    public String ItemTypeName; //进销存
    public String ItemSize; //size(長X寬X高)
    public String UnitName; //单位
    public String Store_Code; //店家編號
    public String StoreName; //店家名稱
    public String LastSold; //最後銷售日
    public String LastReceived; //最後進貨日
    public String Barcode; //條碼
    public String DESC1; //描述1
    public String DESC2; //描述2
    public String DESC3; //描述3
    public String CreateDate; //建檔日
    public double MinReceivedAmt; //最近進貨成本(新)
    public double MaxReceivedAmt; //最近進貨(舊)
    public double InventoryQty; //庫存
    public double UseableQty; //可用庫存
    public double TotalReceivedQty;
    public double TotalQty; //總銷售數量
    public double TotalAmt; //總銷售額
    public double SaleQty; //銷售數量
    public double SaleAmt; //銷售額
    public double MPQty;
    public String Standard; //型號
    public double AmountShare; //銷售額比重
}
