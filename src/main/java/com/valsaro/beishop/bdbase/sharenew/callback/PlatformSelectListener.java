/*
 * Receives the SharePlatform chosen when the user selects a platform.
 */
package com.valsaro.beishop.bdbase.sharenew.callback;

import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;

/**
 * 平台选择相关回调
 */

public interface PlatformSelectListener {

    void onPlatformSelected(SharePlatform platform);
}
