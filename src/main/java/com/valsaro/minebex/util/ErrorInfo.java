package com.valsaro.minebex.util;

/**
 * An error code and its message, carried in a Message from a network callback to the snapshot
 * action's handler.
 */
public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
