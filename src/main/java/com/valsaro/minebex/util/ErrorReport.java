package com.valsaro.minebex.util;

import java.io.Serializable;

/**
 * Receives an error of a Weex snapshot render; handed to the poster components through the
 * instance's user-track params, hence Serializable.
 */
public interface ErrorReport extends Serializable {
    void report(int errorCode, String errorMsg);
}
