/*
 * Tracks the app's network health as one status code plus a reachability flag, in a process-wide
 * singleton. recordNetworkError counts errors while the status is OK. On the third error it
 * switches to a temporary-error state and starts a ping whose callbacks settle the status as
 * reachable-but-erroring or as failed. resetErrorCount restores OK and invalidates any ping still
 * running, so a late callback changes nothing. Status reads and writes are synchronized on the
 * instance, and the ping callbacks take the same lock.
 */
package com.valsaro.minebex.netlibrary.status;

import com.valsaro.minebex.netlibrary.log.NetLog;
import com.valsaro.minebex.netlibrary.ping.PingConfig;
import com.valsaro.minebex.netlibrary.ping.PingResult;
import com.valsaro.minebex.netlibrary.ping.PingRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NetStatusManager {
    private static NetStatusManager instance = new NetStatusManager();
    private boolean initialized = false;
    public static final int NET_STATUS_OK = 1;
    public static final int NET_STATUS_ERROR = 2;
    public static final int NET_STATUS_TEMP_ERROR = 11;
    public static final int NET_STATUS_ERROR_FAILED = 12;
    public static final int NET_STATUS_UNCONNECTED = 10;


    private AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Starts at 0, which matches none of the constants, so recordNetworkError counts nothing until
     * setNetStatus or resetErrorCount first sets NET_STATUS_OK.
     */
    private int netStatus;
    //网络环境是否可用
    private AtomicBoolean reachable = new AtomicBoolean(true);
    // Identifies the ping whose result may still update the status; cleared by resetErrorCount.
    private Object pingToken;

    private NetStatusManager() {
    }

    public static NetStatusManager getInstance() {
        return instance;
    }

    public synchronized void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public synchronized int getNetStatus() {
        return netStatus;
    }

    public void setReachable(boolean reachable) {
        this.reachable.set(reachable);
    }

    public synchronized void recordNetworkError() {
        NetLog.debug("SEventListener", "NetStatusManager  addNetworkErr() count:"+ errorCount.intValue() + "; mNetStatus:" + netStatus);
        // Once the status has left OK, further errors are not counted, and the count stays at 3
        // until resetErrorCount clears it.
        if (netStatus != NET_STATUS_OK) {
            return;
        }
        // Only the exact third error triggers the ping: errors 1 and 2 just count, and because the
        // status then leaves OK, no fourth increment happens before a reset.
        if (errorCount.incrementAndGet() == 3) {
            netStatus = NET_STATUS_TEMP_ERROR;
            // A fresh token for each ping; the callbacks compare it by reference, so a reset or a
            // later ping makes this ping's results be discarded.
            final Object token = new Object();
            pingToken = token;
            NetLog.debug("SEventListener", "NetStatusManager  addNetworkErr() networkErrTrigger");

            // The ping target comes from the system property minebex.ping.host, falling back to
            // the loopback address 127.0.0.1.
            new PingRunner().ping(System.getProperty("minebex.ping.host", "127.0.0.1"), new PingConfig(), new PingRunner.PingCallback() {
                @Override
                public void onResult(PingResult result) {
                    //成功
                    NetLog.debug("SEventListener", "NetStatusManager addNetworkErr callback onsuccess ------------");
                    synchronized (NetStatusManager.this) {
                        if (pingToken != token) {
                            return;
                        }
                        reachable.set(true);
                        netStatus = NET_STATUS_ERROR;
                    }
                }

                @Override
                public void onComplete() {
                    //失败
                    NetLog.debug("SEventListener", "NetStatusManager addNetworkErr callback onFailure ------------");
                    synchronized (NetStatusManager.this) {
                        if (pingToken != token) {
                            return;
                        }
                        reachable.set(false);
                        netStatus = NET_STATUS_ERROR_FAILED;
                    }
                }
            });
        }
    }

    public synchronized void resetErrorCount() {
        NetLog.debug("SEventListener", "NetStatusManager  resetNetworkErrCount()-------");
        if (errorCount.intValue() != 0)
            errorCount.set(0);
        setReachable(true);
        // Clearing the token makes any ping callback still in flight return early, so an old
        // result cannot overwrite the OK status set below.
        pingToken = null;
        netStatus = NET_STATUS_OK;
    }

    public void setInitialized(boolean initialized){
        this.initialized = initialized;
    }

    public boolean isInitialized(){
        return initialized;
    }
}
