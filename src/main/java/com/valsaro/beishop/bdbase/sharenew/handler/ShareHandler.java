package com.valsaro.beishop.bdbase.sharenew.handler;

import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;

/**
 * Carries out the share on the platform tapped in the share sheet.
 */
public interface ShareHandler {
    void share(SharePlatform platform);
}
