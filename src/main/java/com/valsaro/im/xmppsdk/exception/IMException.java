package com.valsaro.im.xmppsdk.exception;

/**
 * An IM connection step failed (missing login data, connect or login error).
 */
public class IMException extends Exception {
    public IMException(String message) {
        super(message);
    }
}
