/*
 * Receives callbacks from the WeChat app. onCreate builds and registers the API with the
 * configured app id, then hands the launching intent to handleIntent, which calls back onReq or
 * onResp on this activity. Responses go to the share module, and the activity then closes.
 */
package com.valsaro.beidian.wxapi;

import android.os.Bundle;

import com.minebex.common.share.channel.ShareManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.utils.Consts;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调Activity
 */

@PageTrack
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument turns off the SDK's signature check for this API instance.
        api = WXAPIFactory.createWXAPI(this, Consts.getWxAppId(), false);
        api.registerApp(Consts.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            ShareManager.handleWxResp(getApplicationContext(), resp);
        }catch (Exception e){
        }
        // Placed after the try so the activity closes even when handling the response throws.
        finish();
    }
}
