package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Fetches the logged-in user's order badge counts (needs the session).
 */
public class GetOrderBadgeRequest extends BaseApiRequest<OrderBadge> {

    public GetOrderBadgeRequest() {
        setApiMethod("beidian.order.badge.get");
    }
}
