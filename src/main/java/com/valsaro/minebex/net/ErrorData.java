package com.valsaro.minebex.net;

import java.io.Serializable;

/**
 * A gateway error that asks the user to verify (e.g. by an SMS or voice code): message and phone
 * to show, and the exception type to send back with the code request.
 */
public class ErrorData implements Serializable {
    public String message;
    public String tel;
    public String exception_type;
}
