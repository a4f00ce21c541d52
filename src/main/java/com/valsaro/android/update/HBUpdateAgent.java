package com.valsaro.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.config.MinebexConfig;

/**
 * The update check: when the system config offers an update (update_type 1 optional, 2 forced,
 * with android_update_url), asks the user and opens the download page.
 */
public class HBUpdateAgent {
    private static final HBUpdateAgent instance = new HBUpdateAgent();

    public static HBUpdateAgent getInstance() {
        return instance;
    }

    /** Shows the update prompt when one is offered; returns whether it did. */
    public boolean update() {
        MinebexConfig config = ConfigManager.getInstance().getConfig(MinebexConfig.class);
        final Activity activity = AppGlobals.getCurrentActivity();
        if (config == null || config.mUpdateType <= 0 || TextUtils.isEmpty(config.mUpdateUrl)
                || activity == null || activity.isFinishing()) {
            return false;
        }
        final String url = config.mUpdateUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("请更新到最新版本")
                .setCancelable(config.mUpdateType != 2)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        if (config.mUpdateType != 2) builder.setNegativeButton("以后再说", null);
        builder.show();
        return true;
    }
}
