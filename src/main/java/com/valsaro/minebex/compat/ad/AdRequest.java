/*
 * Builds the ads API request: the ad ids are joined with underscores into ad_id, and a preview
 * time can be added.
 */
package com.valsaro.minebex.compat.ad;

import com.valsaro.minebex.net.BaseApiRequest;

public class AdRequest extends BaseApiRequest<String> {
    public AdRequest(int[] ids) {
        setApiMethod("beidian.app.ads.get");
        StringBuilder builder = new StringBuilder();
        for (int id : ids) {
            builder.append(id).append("_");
        }
        // {3, 7} becomes "3_7_", and the substring drops the last underscore to give "3_7"; an
        // empty array makes substring(0, -1) throw StringIndexOutOfBoundsException.
        mUrlParams.put("ad_id", builder.substring(0, builder.length() - 1));
    }

    public AdRequest setPreview(Long time) {
        mUrlParams.put("preview", time);
        return this;
    }
}
