// Stand-in for the QQ SDK's UiError: an error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage, errorDetail;
}
