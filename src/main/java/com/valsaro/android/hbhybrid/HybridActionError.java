package com.valsaro.android.hbhybrid;

/**
 * Error a HybridAction answers with; sent to the page as {code, message}.
 */
public class HybridActionError {
    public int code;
    public String message;

    public HybridActionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** A missing or wrong argument, named by param. */
    public static HybridActionError getInvalidParamError(String param) {
        return new HybridActionError(1, "invalid param " + param);
    }

    /** The action could not be done. */
    public static HybridActionError getFailedError() {
        return new HybridActionError(2, "failed");
    }

    /** The action needs a logged-in user. */
    public static HybridActionError getUserNotLoginError() {
        return new HybridActionError(3, "user not login");
    }
}
