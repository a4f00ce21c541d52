/*
 * Records the timing and outcome of each OkHttp call and reports them to NetworkDiagnosis. The
 * factory gives each Call a listener taken from a shared object pool. OkHttp then fires the event
 * callbacks, which stamp System.nanoTime values and connection details into the listener's
 * TraceRecord. The call ends in callEnd or callFailed: these update NetStatusManager, decide
 * whether to report the record as JSON, reset it and return the listener to the pool. Because the
 * record is reused, a listener serves one call at a time and is released only after reset.
 */
package com.valsaro.minebex.netlibrary.trace;

import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLHandshakeException;

import com.valsaro.minebex.netlibrary.connection.pool.ObjectPool;
import com.valsaro.minebex.netlibrary.connection.pool.PooledItem;
import com.valsaro.minebex.netlibrary.log.NetLog;
import com.valsaro.minebex.netlibrary.log.NetworkDiagnosis;
import com.valsaro.minebex.netlibrary.status.NetStatusManager;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用EventListener监听请求过程，采集dns、connect等解析时间。
 * 异常分类，收集请求失败情况
 */
public class TraceEventListener extends EventListener {

    private static AtomicLong idCounter = new AtomicLong(0);
    /**
     * The pool builds listeners on demand. Each new listener gets a sequential id from the pool's
     * own counter, starting at 1, which the log lines print as callId.
     */
    private static ObjectPool<TraceEventListener> pool = new ObjectPool<TraceEventListener>() {
        final AtomicLong counter = new AtomicLong(0);

        @Override
        public PooledItem<TraceEventListener> createItem() {
            long id = counter.incrementAndGet();
            return new PooledItem<>(new TraceEventListener(id));
        }
    };

    /**
     * OkHttp asks the factory for a listener once per Call, so each call gets its own pooled
     * instance.
     */
    public static final Factory factory = new Factory() {
        @Override
        public EventListener create(Call call) {
            // acquire may yield null when no instance is available. The call then runs with
            // EventListener.NONE, so it is neither traced nor released to the pool.
            EventListener el = pool.acquire();
            if (el == null) {
                return EventListener.NONE; //对象池无可用实例时返回空的监听实现
            }
            return el;
        }
    };
    /**
     * Per-call record reused across calls. callEnd and callFailed reset it before release so that
     * the next call starts from zeroed fields.
     */
    private TraceRecord metrics = new TraceRecord();
    /**
     * Timestamp of the latest event. Each timing handler sets it and then copies it into the
     * matching TraceRecord field.
     */
    private long eventNanos;
    public long callId;

    public TraceEventListener(long id) {
        callId = id;
    }

    @Override
    public void callStart(Call call) {
        // The URL is only logged here. metrics.url is filled later from the response, or from the
        // request in callEnd or callFailed.
        String url = "";
        if (call != null && call.request() != null && call.request().url() != null) {
            url = call.request().url().toString();
        }
        NetLog.log("SEventListener", "id:" + callId + "; callStart; url:" + url);

        // System.nanoTime is monotonic, so only differences between these stamps mean anything.
        // Every duration divides by 1,000,000 and truncates to whole milliseconds; for example,
        // 2,750,000 ns logs as 2.
        eventNanos = System.nanoTime();
        metrics.callStartTime = eventNanos;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        NetLog.log("SEventListener", "id:" + callId + "; dnsStart");
        eventNanos = System.nanoTime();
        metrics.dnsStartTime = eventNanos;
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        eventNanos = System.nanoTime();
        metrics.dnsEndTime = eventNanos;

        NetLog.log("SEventListener", "id:" + callId + "; dnsEnd; dns time:" + (metrics.dnsEndTime - metrics.dnsStartTime) / 1000000);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        NetLog.log("SEventListener", "id:" + callId + "; connectStart");

        // OkHttp fires connectStart once per route attempt. A later attempt overwrites this stamp,
        // so conn time covers only the last attempt.
        eventNanos = System.nanoTime();
        metrics.connectStartTime = eventNanos;
    }

    @Override
    public void secureConnectStart(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        NetLog.log("SEventListener", "id:" + callId + "; secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        eventNanos = System.nanoTime();
        metrics.connectEndTime = eventNanos;

        NetLog.log("SEventListener", "id:" + callId + "; connectEnd: conn time:" + (metrics.connectEndTime - metrics.connectStartTime) / 1000000);

        if (protocol != null) {
            // This is the enum constant name, for example HTTP_2 for HTTP/2 or HTTP_1_1.
            metrics.httpVersion = protocol.name();
        }

        // Only a non-null DIRECT proxy gives 1. A null proxy, or any HTTP or SOCKS proxy, gives 0.
        if (proxy != null && proxy.type() == Proxy.Type.DIRECT) {
            metrics.proxyType = 1;
        } else {
            metrics.proxyType = 0;
        }

        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            // Stores the literal address of the endpoint, not the host name.
            metrics.ip = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        eventNanos = System.nanoTime();
        // A failed attempt still closes the connect interval and records the route it tried, so a
        // later callFailed report shows which address was tried and for how long.
        metrics.connectEndTime = eventNanos;

        NetLog.log("SEventListener", "id:" + callId + "; connectFailed: conn time:" + (metrics.connectEndTime - metrics.connectStartTime) / 1000000);

        if (protocol != null) {
            metrics.httpVersion = protocol.name();
        }

        if (proxy != null && proxy.type() == Proxy.Type.DIRECT) {
            metrics.proxyType = 1;
        } else {
            metrics.proxyType = 0;
        }

        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            metrics.ip = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        NetLog.log("SEventListener", "id:" + callId + "; connectionAcquired");

        // A reused pooled connection skips the connect events, so the protocol and peer address
        // are read again from the acquired connection. For a new connection this overwrites what
        // connectEnd stored.
        if (connection != null) {
            if (connection.protocol() != null) {
                metrics.httpVersion = connection.protocol().name();
            }
            if (connection.socket() != null && connection.socket().getInetAddress() != null) {
                metrics.ip = connection.socket().getInetAddress().getHostAddress();
            }
        }

    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        NetLog.log("SEventListener", "id:" + callId + "; connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; requestHeadersStart");
        eventNanos = System.nanoTime();
        metrics.requestHeadersStartTime = eventNanos;
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        eventNanos = System.nanoTime();
        metrics.requestHeadersEndTime = eventNanos;

        NetLog.log("SEventListener", "id:" + callId + "; requestHeadersEnd; req time:" + (metrics.requestHeadersEndTime - metrics.requestHeadersStartTime) / 1000000);

    }

    @Override
    public void requestBodyStart(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        NetLog.log("SEventListener", "id:" + callId + "; requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; responseHeadersStart");
        eventNanos = System.nanoTime();
        // The response interval starts here and ends at responseBodyEnd, so resp time includes
        // reading both the headers and the body.
        metrics.responseHeadersStartTime = eventNanos;

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        NetLog.log("SEventListener", "id:" + callId + "; responseHeadersEnd");


        // Each response overwrites httpCode and url, so the last response of the call wins. If no
        // headers arrive, httpCode stays 0, which callEnd treats as no response.
        if (response != null) {
            metrics.httpCode = response.code();

            if (response.request() != null && response.request().url() != null) {
                metrics.url = response.request().url().toString();
            }
        }

    }

    @Override
    public void responseBodyStart(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; responseBodyStart");

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        eventNanos = System.nanoTime();
        metrics.responseBodyEndTime = eventNanos;

        NetLog.log("SEventListener", "id:" + callId + "; responseBodyEnd; resp time:" + (metrics.responseBodyEndTime - metrics.responseHeadersStartTime) / 1000000);

    }

    @Override
    public void callEnd(Call call) {
        NetLog.log("SEventListener", "id:" + callId + "; callEnd ---------");

        eventNanos = System.nanoTime();
        // A successful call clears the manager's error count and marks the record NET_STATUS_OK
        // before reporting.
        NetStatusManager.getInstance().resetErrorCount();
        metrics.netStatus = NetStatusManager.NET_STATUS_OK;
        metrics.callEndTime = eventNanos;

        if (call != null && call.request() != null) {
            HttpUrl httpUrl = call.request().url();
            if (httpUrl != null) {
                // Keeps a URL already taken from the response and otherwise falls back to the
                // call's request URL. host always comes from the request.
                if (TextUtils.isEmpty(metrics.url)) {
                    metrics.url = httpUrl.toString();
                }
                metrics.host = httpUrl.host();
            }
        }

        // A nonzero code below 400 counts as success and is only sampled. Code 0 and codes of 400
        // or above are always reported as errors.
        if (metrics.httpCode != 0 && metrics.httpCode < 400) {
            // 两次随机数均不大于0.1时才上报，约1%的采样
            if (Math.random() <= 0.1) {
                if (Math.random() <= 0.1) {
                    NetworkDiagnosis.getInstance().logInfo(metrics.toJson());
                    NetLog.log("SEventListener", "--------- report info network_diagnosis " + metrics.toJson());
                }
            }
        } else {
            // Code 0 means no HTTP response was seen, so the record goes under the NetInfo tag. A
            // 404 or 500, for example, takes the untagged logError.
            if (metrics.httpCode == 0) {
                NetworkDiagnosis.getInstance().logError("NetInfo", metrics.toJson());
            } else {
                NetworkDiagnosis.getInstance().logError(metrics.toJson());
            }
            NetLog.log("SEventListener", " error network_diagnosis " + metrics.toJson());
        }

        // Both logs run before reset, so the values still describe this call.
        NetLog.log("SEventListener", "id:" + callId + "; callEnd; time:" + (metrics.callEndTime - metrics.callStartTime) / 1000000);
        NetLog.log("SEventListener", "id:" + callId + "; track:" + metrics.toJson());
        // Reset must come before release. Once released, the pool may hand this listener to
        // another call, and clearing afterwards would wipe that call's data.
        metrics.reset();
        pool.release(this);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        eventNanos = System.nanoTime();
        // recordNetworkError runs before getNetStatus further down, so the status read there is
        // taken after this failure has been counted.
        NetStatusManager.getInstance().recordNetworkError();
        metrics.callEndTime = eventNanos;
        // toString gives the exception class name followed by its message.
        metrics.errMsg = ioe.toString();
        metrics.errCode = classifyError(ioe);

        if (call != null && call.request() != null) {
            HttpUrl httpUrl = call.request().url();
            if (httpUrl != null) {
                if (TextUtils.isEmpty(metrics.url)) {
                    metrics.url = httpUrl.toString();
                }
                metrics.host = httpUrl.host();
            }
        }

        metrics.netStatus = NetStatusManager.getInstance().getNetStatus();

        NetLog.log("SEventListener", "id:" + callId + "; callFailed; time:" + (metrics.callEndTime - metrics.callStartTime) / 1000000);
        NetLog.log("SEventListener", "id:" + callId + "; track:" + metrics.toJson());

        // Nonzero error codes go to the untagged logError and code 0 goes under NetInfo, mirroring
        // the split in callEnd.
        if (shouldReport(metrics)) {
            if (metrics.errCode != 0) {
                NetworkDiagnosis.getInstance().logError(metrics.toJson());
            } else {
                NetworkDiagnosis.getInstance().logError("NetInfo", metrics.toJson());
            }
        }
        metrics.reset();
        pool.release(this);
    }

    // 按异常类型分类错误码
    private int classifyError(IOException ioe) {
        // Mapping by type: SSLHandshakeException 10, UnknownHostException 11, ConnectException 12,
        // SocketTimeoutException 13, NoRouteToHostException 14, any other IOException 15, and null
        // gives 0. instanceof also matches subclasses, so a subclass of ConnectException also maps
        // to 12.
        if (ioe == null) {
            return 0;
        }
        if (ioe instanceof SSLHandshakeException) {
            return 10;
        } else if (ioe instanceof UnknownHostException) {
            return 11;
        } else if (ioe instanceof ConnectException) {
            return 12;
        } else if (ioe instanceof SocketTimeoutException) {
            return 13;
        } else if (ioe instanceof NoRouteToHostException) {
            return 14;
        } else {
            return 15;
        }
    }

    /**
     * 是否发送请求失败信息：网络状态为10、11、12且尚未初始化完成时不发送
     */
    private boolean shouldReport(TraceRecord tr) {
        // For example, NET_STATUS_TEMP_ERROR before the manager is initialized suppresses the
        // report, while the same status after initialization sends it. Any status outside the
        // three listed always sends.
        if (tr.netStatus != NetStatusManager.NET_STATUS_UNCONNECTED && tr.netStatus != NetStatusManager.NET_STATUS_TEMP_ERROR && tr.netStatus != NetStatusManager.NET_STATUS_ERROR_FAILED) {
            return true;
        } else if (NetStatusManager.getInstance().isInitialized()) {
            //初始化完成后的错误需要发送日志
            return true;
        }
        return false;
    }

}
