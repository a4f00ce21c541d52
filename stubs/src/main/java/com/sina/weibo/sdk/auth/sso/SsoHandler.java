// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler); the Weibo SDK is not served here.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/** Weibo SSO authorisation; no Weibo app answers here, so there is never a result to hand on. */
public class SsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
