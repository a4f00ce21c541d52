/*
 * Configures a request from a SharePosterTarget: the target's method becomes the API method, its
 * requestType chooses GET or POST, and its params become the URL or body parameters. The current
 * page's router is added to those parameters when the PageTracker has one.
 */
package com.valsaro.beishop.bdbase.sharenew.request;

import android.text.TextUtils;

import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterTarget;

/**
 * 各个分享渠道请求的基础 BaseApiRequest，主要是处理渠道的 method、requestType
 */
public class BaseShareTargetRequest<T> extends BaseApiRequest<T> {

    public BaseShareTargetRequest(SharePosterTarget target) {
        super();
        // With no target or method, nothing is configured and the BaseApiRequest defaults stay in
        // place.
        if (target == null || TextUtils.isEmpty(target.method)) {
            return;
        }

        setApiMethod(target.method);

        // Matched ignoring case; a requestType other than GET or POST sets only the API method.
        if (!TextUtils.isEmpty(target.requestType) && "GET".equalsIgnoreCase(target.requestType)) {
            setRequestType(NetRequest.RequestType.GET);
            // This is the target's own params map, so the router added below lands in that map as
            // well.
            mUrlParams = target.params;

            if (PageTracker.getInstance() != null) {
                if (PageTracker.getInstance().getCurrentPage() != null) {
                    if (!TextUtils.isEmpty(PageTracker.getInstance().getCurrentPage().router)) {
                        mUrlParams.put("router", PageTracker.getInstance().getCurrentPage().router);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(target.requestType) && "POST".equalsIgnoreCase(target.requestType)) {
            setRequestType(NetRequest.RequestType.POST);
            mEntityParams = target.params;

            if (PageTracker.getInstance() != null) {
                if (PageTracker.getInstance().getCurrentPage() != null) {
                    if (!TextUtils.isEmpty(PageTracker.getInstance().getCurrentPage().router)) {
                        mEntityParams.put("router", PageTracker.getInstance().getCurrentPage().router);
                    }
                }
            }
        }
    }

}
