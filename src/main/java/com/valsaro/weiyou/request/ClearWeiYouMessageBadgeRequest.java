/*
 * Describes a POST call to the message-badge clear API method. Its reply is read as a
 * WeiClearMessage, and the base request class sends it.
 */
package com.valsaro.weiyou.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.weiyou.model.WeiClearMessage;

/**
 * 清除消息角标
 */
public class ClearWeiYouMessageBadgeRequest extends BaseApiRequest<WeiClearMessage> {

    public ClearWeiYouMessageBadgeRequest() {
        setApiMethod("beidian.weixiang.message.badge.clear");
        setRequestType(NetRequest.RequestType.POST);
    }
}
