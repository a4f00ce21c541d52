package com.valsaro.beishop.bdbase.sharenew.request;

import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterTarget;

/**
 * Asks the server method named by a poster target for the poster template (SharePosterInfo).
 */
public class ShareTargetRequest extends BaseShareTargetRequest<SharePosterInfo> {

    public ShareTargetRequest(SharePosterTarget target) {
        super(target);
    }
}
