package com.valsaro.minebex.tab;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Fetches the tab container's configuration from the API method named by the page's "method"
 * extra, for the given channel (utm_source) and category id.
 */
public class TabConfigRequest extends BaseApiRequest<TabResult> {

    public TabConfigRequest(String method) {
        setApiMethod(method);
    }

    public void setCid(String cid) {
        mUrlParams.put("cid", cid);
    }

    public void setUtmSource(String utmSource) {
        mUrlParams.put("utm_source", utmSource);
    }
}
