package com.valsaro.minebex.weex.okhttp;

import com.taobao.weex.adapter.IWXHttpAdapter;

/**
 * Weex network adapter on okhttp, used instead of the SDK's default when AppUtils.isUseOkHttp().
 */
public class OkHttpAdapter implements IWXHttpAdapter {
}
