/*
 * Result envelope holding only a success flag and a message text, with no payload.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class BaseResponse {
    public boolean IsSuccess;
    public String Message;
}
