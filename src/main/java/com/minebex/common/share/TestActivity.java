/*
 * Demo screen that shows the share view for the channel list "weixin_qzone_qq_weibo_copy" and
 * forwards platform callbacks to ShareManager, which routes them to the channel chosen last.
 */
package com.minebex.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minebex.common.share.channel.ShareManager;
import com.minebex.common.share.view.ShareViewFactory;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ShareViewFactory().createView(this, "weixin_qzone_qq_weibo_copy", null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ results and Weibo SSO results come back through here.
        ShareManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareManager.handleNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the current channel so no later platform result reaches it.
        ShareManager.reset();
    }
}
