/*
 * Request sending a list of batch terminal lines together with login fields.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.List;

public class MobilePrePORequest {
    public String MerchantKey;
    public String Password;
    public String UserName;
    public List<BatchTerminalPDAViewModel> PrePOList;
}
