/*
 * Describes the call to the message-badge get API method, read as a WeiMessageBadge, with the base
 * class's default request type.
 */
package com.valsaro.weiyou.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.weiyou.model.WeiMessageBadge;

/**
 * 获取消息角标数目
 */
public class GetWeiYouMessageBadgeRequest extends BaseApiRequest<WeiMessageBadge> {

    public GetWeiYouMessageBadgeRequest() {
        setApiMethod("beidian.weixiang.message.badge.get");
    }
}
