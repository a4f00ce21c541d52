// Stand-in for the Huawei HMS SDK (its ConnectionResult, under the name the app uses), which no registry serves.
package com.huawei.hms.api;

/** Why an HMS connection failed. */
public class b_2 {
    /** HMS Core is not installed. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    /** getErrorCode */
    public int a() {
        return errorCode;
    }
}
