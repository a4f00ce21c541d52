/*
 * Mutable record of one HTTP call's nanoTime stamps, connection details and outcome, filled by
 * TraceEventListener and reused across calls. Durations are derived on output as end minus start
 * divided by 1,000,000, giving whole milliseconds. toString gives a readable line and toJson gives
 * the object that is reported. reset zeroes the stamps and empties the strings so a pooled
 * instance can serve the next call.
 */
package com.valsaro.minebex.netlibrary.trace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求过程中的耗时指标
 */
public class TraceRecord {

    /**
     * URL
     */
    public String url;
    public long callId;
    /**
     * A value of 0 means no response headers were received. TraceEventListener.callEnd relies on
     * that to pick the error path.
     */
    public int httpCode;
    /**
     * Exception category from TraceEventListener.classifyError, in the range 10 to 15, or 0 when
     * the call did not fail.
     */
    public int errCode;
    public String errMsg;
    /**
     * 请求的域名
     */
    public String host;
    /**
     * Literal address of the peer socket.
     */
    public String ip;
    /**
     * 使用的网络协议
     */
    public String httpVersion;
    /**
     * 连接复用情况
     */
    public int reused;
    public long secureConnectStartTime;
    public long secureConnectEndTime;

    public long requestBodyStartTime;
    public long responseBodyStartTime;
    public long requestBodyEndTime;
    public long reserved;

    /**
     * 代理类型：1-直连(Proxy.Type.DIRECT) 0-其他
     */
    public int proxyType;

    /**
     * These stamps are System.nanoTime values, not wall-clock times. Each is 0 after reset or
     * until its event fires.
     */
    public long callStartTime;//call开始时间
    public long callEndTime;//call完成时间
    public long dnsStartTime;//DNS解析开始时间
    public long dnsEndTime;//DNS解析结束时间
    public long connectStartTime;//连接建立开始时间
    public long connectEndTime;//连接建立结束时间
    public long requestHeadersStartTime;//开始发送HTTP请求头的时间
    public long requestHeadersEndTime;//HTTP请求头发送结束的时间
    public long responseHeadersStartTime;//开始从服务器读取HTTP头的时间
    public long responseBodyEndTime;//读取HTTP body结束的时间

    /**
     * Assigned at call end from NetStatusManager. reset does not clear it; the next callEnd or
     * callFailed assigns it again.
     */
    public int netStatus; //1 网络可用

    public TraceRecord() {

    }

    @Override
    public String toString() {
        // Readable form of the same durations as toJson, with labels; for example, a 2,750,000 ns
        // DNS interval prints as dns time:2.
        StringBuilder sb = new StringBuilder();
        sb.append("url:" + this.url)
                .append("; host:" + this.host)
                .append("; ip:" + this.ip)
                .append("; dns time:" + (this.dnsEndTime - this.dnsStartTime) / 1000000)//dns解析时间
                .append("; conn time:" + (this.connectEndTime - this.connectStartTime) / 1000000)//连接建立时间
                .append("; req time:" + (this.requestHeadersEndTime - this.requestHeadersStartTime) / 1000000)//上行耗时
                .append("; resp time:" + (this.responseBodyEndTime - this.responseHeadersStartTime) / 1000000)//首字节到body获取完时间
                .append("; time:" + (this.callEndTime - this.callStartTime) / 1000000)//总耗时
                .append("; httpver:" + this.httpVersion)
                .append("; http code:" + this.httpCode)
                .append("; err code:" + this.errCode)
                .append("; err msg:" + this.errMsg)
                .append("; netStatus:" + this.netStatus);
        return sb.toString();
    }

    public void reset() {
        // Strings become empty rather than null. The org.json put removes a key whose value is
        // null, so after a reset toJson emits the key with "" instead of dropping it.
        url = "";
        callId = 0;
        httpCode = 0;
        errCode = 0;
        errMsg = "";
        host = "";
        ip = "";
        httpVersion = "";
        secureConnectStartTime = 0;
        secureConnectEndTime = 0;
        requestBodyStartTime = 0;
        responseBodyStartTime = 0;
        requestBodyEndTime = 0;
        reserved = 0;
        proxyType = 0;
        reused = 0;

        callStartTime = 0;
        callEndTime = 0;
        dnsStartTime = 0;
        dnsEndTime = 0;
        connectStartTime = 0;
        connectEndTime = 0;
        requestHeadersStartTime = 0;
        requestHeadersEndTime = 0;
        responseHeadersStartTime = 0;
        responseBodyEndTime = 0;
    }

    public String toJson() {
        JSONObject jobi = new JSONObject();
        try {
            // dns_time is 0 when no dnsEnd was stamped, for example when DNS started but failed,
            // instead of subtracting a start stamp from an unset end.
            jobi.put("dns_time", (this.dnsEndTime > 0 ? (this.dnsEndTime - this.dnsStartTime) / 1000000 : 0))//dns解析时间
                    .put("conn_time", (this.connectEndTime - this.connectStartTime) / 1000000)//连接建立时间
                    .put("req_time", (this.requestHeadersEndTime - this.requestHeadersStartTime) / 1000000)//上行耗时
                    .put("resp_time", (this.responseBodyEndTime - this.responseHeadersStartTime) / 1000000)//首字节到body获取完时间
                    .put("url", this.url)
                    .put("time", (this.callEndTime - this.callStartTime) / 1000000)//总耗时
                    .put("http_code", this.httpCode)
                    .put("err_code", this.errCode)
                    .put("err_msg", this.errMsg)
                    .put("http_ver", this.httpVersion)
                    .put("reused", this.reused)
                    .put("proxy", this.proxyType)
                    .put("host", this.host)
                    .put("ip", this.ip)
                    .put("net_status", this.netStatus);

        } catch (JSONException e) {
            // On a JSONException the fields put so far remain, and the partial object is still
            // returned below.
            e.printStackTrace();
        }

        return jobi.toString();
    }

}
