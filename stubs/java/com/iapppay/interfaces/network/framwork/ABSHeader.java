// Stand-in for the iAppPay payment SDK's protocol header (result code and message of a response).
package com.iapppay.interfaces.network.framwork;

public class ABSHeader {
    public static final String Version_SDK = "";
    public int RetCode;
    public String ErrMsg;
}
