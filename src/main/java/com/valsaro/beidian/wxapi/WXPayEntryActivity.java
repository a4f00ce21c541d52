/*
 * Handles WeChat payment results. Each intent, whether delivered to onCreate or to onNewIntent,
 * goes through handleIntent, which calls onResp. onResp logs payment responses, reports success or
 * failure to a pay module found by reflection, and finishes the activity.
 */
package com.valsaro.beidian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.Consts;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Consts.getWxAppId());
        api.registerApp(Consts.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled
        // again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only payment-type responses are logged, but every response goes on to the reflective
            // dispatch below.
            AppLogger.debug("", String.format("wxpay response errCode:%d, errStr:%s", resp.errCode, resp.errStr));
        }
        // the pay module is looked up by name so it may be absent from the build
        try {
            Class wxPayApi = Class.forName("com.valsaro.minebex.trade.payapi.WXPayApi");
            // getInstance is static, so below it is invoked with a null receiver to get the object
            // whose onPaySuccess or onPayFailed is called.
            Method getInstance = wxPayApi.getMethod("getInstance");
            Method onPaySuccess = wxPayApi.getMethod("onPaySuccess", String.class);
            Method onPayFailed= wxPayApi.getMethod("onPayFailed", String.class);
            // Only ERR_OK counts as success. Cancel, auth denial, comm errors, unsupported and any
            // unlisted code all fall into onPayFailed, and each call passes an empty string.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://付款成功
                    onPaySuccess.invoke(getInstance.invoke(null), "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户撤销支付
                case BaseResp.ErrCode.ERR_AUTH_DENIED://授权失败
                case BaseResp.ErrCode.ERR_COMM://错误
                case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
                default:
                    onPayFailed.invoke(getInstance.invoke(null), "");
                    break;
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached after every outcome, including a missing pay class, so the activity never stays
        // open.
        finish();
    }
}
