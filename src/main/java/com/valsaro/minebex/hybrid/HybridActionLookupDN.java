/*
 * Resolves a domain name for a page by trying three sources in turn: the network DNS cache, then
 * BaseApiRequest's resolver, then the image library's resolver. A source is tried only when the
 * previous one did not give a valid IP. An empty final result is reported as the text "暂未解析" (not
 * yet resolved), and a missing "domain" key yields an invalid-parameter error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.imageloader.dns.ImageLibResolver;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetDnsCache;
import com.valsaro.dns.dnscache.IpValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionLookupDN implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        try {
            // getString throws JSONException when "domain" is absent, and that exception is mapped
            // to the invalid-param error below.
            String domain = jsonObject.getString("domain");

            String ip = NetDnsCache.getCachedIp(domain);
            if (!IpValidator.isValidIp(ip)) {
                ip = getIP(domain);
            }
            // Checks for emptiness as well as validity; whatever the image library returns is then
            // used without a further check.
            if (TextUtils.isEmpty(ip) || !IpValidator.isValidIp(ip)) {
                ip = getIPFromImageLib(domain);
            }

            // Example: with no cached IP and both resolvers returning empty, the page receives the
            // placeholder text instead of an empty string.
            callback.actionDidFinish(null, TextUtils.isEmpty(ip) ? "暂未解析" : ip);
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("domain"), null);
        }
    }

    private String getIP(String domain) {
        return BaseApiRequest.getIP(domain);
    }

    private String getIPFromImageLib(String domain) {
        return ImageLibResolver.resolveIp(domain);

    }

}
