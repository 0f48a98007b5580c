/*
 * License key check result: a message and the product key record.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class DtoProductKeyMasterResult {
    public String ResultMsg;
    public DtoProductKeyMaster ProductKeyMaster;
}
