/*
 * Mutable holder for one host's ping outcome. The constructor sets only the host, and callers fill
 * the other public fields. toString prints every field, with error left as null until something
 * assigns it.
 */
package com.valsaro.minebex.netlibrary.ping;

public class PingResult {

    public String host;

    public boolean isReachable;

    public String error = null;

    public float timeTaken;

    public String fullString;

    public String result;

    public PingResult(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        return "PingResult{" +
                "host=" + host +
                ", isReachable=" + isReachable +
                ", error='" + error + '\'' +
                ", timeTaken=" + timeTaken +
                ", fullString='" + fullString + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
