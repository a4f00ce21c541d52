/*
 * Holds fixed ping settings, a packet size of 128 and a timeout of 1000, exposed only through
 * getters.
 */
package com.valsaro.minebex.netlibrary.ping;

public class PingConfig {

    private int packetSize = 128;  // 每个数据包的大小
    private int timeout = 1000;  // 超时时间

    public int getTimeout() {
        return timeout;
    }

    public int getPacketSize() {
        return packetSize;
    }

}
