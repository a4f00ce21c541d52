// Stand-in for the Huawei HMS SDK (its TokenResult, under the name the app uses), which no registry serves.
package com.huawei.hms.support.api.push;

/** Outcome of a token request; the token itself arrives at the app's PushReceiver. */
public class d {
    private final int statusCode;

    public d(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "TokenResult{statusCode=" + statusCode + "}";
    }
}
