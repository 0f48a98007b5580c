/*
 * Product key record from a license key check; field names must match the JSON keys.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class DtoProductKeyMaster {
    public String  Productkey;
    public Integer ProductkeyIssueCode;
    public String  MerchantId;
    public String  LicenseKey;
    public String  Status;
    public String  LimitDate;
    public String  DeviceNumber;
}
