// Stand-in for the Weex SDK, which no registry serves; the network adapter, with the one method the engine calls.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

/** Network adapter the engine fetches bundles and module requests through. */
public interface IWXHttpAdapter {

    /** Sends the request; the listener hears of its progress and gets the reply. */
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpStart();

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpUploadProgress(int uploadProgress);

        /** @param loadedLength bytes of the reply read so far */
        void onHttpResponseProgress(int loadedLength);

        void onHttpFinish(WXResponse response);
    }
}
