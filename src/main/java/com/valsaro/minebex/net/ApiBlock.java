package com.valsaro.minebex.net;

/**
 * A window (server time, seconds) in which an API method is not called.
 */
public class ApiBlock {
    public long gmt_begin;
    public long gmt_end;
}
