// Stand-in for the QQ open SDK (com.tencent.tauth.UiError); the QQ SDK is not served here.
package com.tencent.tauth;

/** An error reported through IUiListener.onError. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
