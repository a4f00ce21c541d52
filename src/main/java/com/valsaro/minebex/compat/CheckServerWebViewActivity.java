/*
 * A WebViewActivity variant without the toolbar helper, where the back key exits the whole app
 * instead of going back in the page. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy. The isRegistered checks stop a second registration from throwing.
 */
package com.valsaro.minebex.compat;

import android.os.Bundle;
import android.view.KeyEvent;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.utils.AppExitUtils;

import de.greenrobot.event.EventBus;

@Router(bundleName = "Compat", value = {"bb/base/webview_checkserver"})
public class CheckServerWebViewActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, so super.onKeyDown never receives it and the page
            // history is never used.
            AppExitUtils.exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
