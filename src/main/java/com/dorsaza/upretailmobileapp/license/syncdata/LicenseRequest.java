/*
 * Body posted for product confirmation; licensekey starts as an empty string rather than null.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class LicenseRequest {
    public String id;
    public String key;
    public String store_id;
    public String licensekey = "";
    public String device;
}
