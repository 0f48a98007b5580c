/*
 * Product confirmation reply: a code, a message and license details in Data.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class LicenseResponse {
    public int Code;
    public String Message;
    public LicenseDataResponse Data;
}
