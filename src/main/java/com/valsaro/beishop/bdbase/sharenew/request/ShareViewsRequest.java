package com.valsaro.beishop.bdbase.sharenew.request;

import com.valsaro.beishop.bdbase.sharenew.model.SharePosterTarget;
import com.valsaro.beishop.bdbase.sharenew.model.ShareViewInfo;

/**
 * 获取分享视图数据: calls the target's method for the fresh contents of the share sheet.
 */
public class ShareViewsRequest extends BaseShareTargetRequest<ShareViewInfo> {

    public ShareViewsRequest(SharePosterTarget target) {
        super(target);
    }
}
