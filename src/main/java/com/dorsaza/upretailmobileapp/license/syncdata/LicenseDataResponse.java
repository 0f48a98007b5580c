/*
 * License details carried as the Data part of a product confirmation reply.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class LicenseDataResponse {
    public String ISSUE_DATE;
    public String LICENSE_KEY;
    public String LIMIT_DATE;
    public String STATUS;
}
