/*
 * Saves a bitmap to the album behind a runtime storage-permission check, keeping the host's
 * loading dialog up while it works. The caller calls prepare, may call setExtraParams, then
 * execute, which may log a click event and then asks the host activity for the permission. The
 * host answers through onGranted, onDenied or onNeverAskAgain, and each of these, like the
 * no-requester branch of execute, ends in finish, which closes the dialog prepare opened.
 */
package com.valsaro.beishop.bdbase.share.dialog;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a drawn poster to the album (DCIM/Camera) once the host activity, a PermissionRequester,
 * grants storage permission, and toasts the outcome. prepare() shows the host's loading dialog
 * until the save ends; extra params are logged with the save click as the share sheet logs its
 * platform clicks ("分享浮层", "保存图片").
 */
public class SaveBitmapTask implements PermissionCallback {
    private final Activity activity;
    private final Bitmap bitmap;
    private Map<String, Object> extraParams;

    public SaveBitmapTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public void prepare() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void execute() {
        // A null or empty map sends no event at all, so the save click is only tracked when a
        // caller supplied parameters.
        if (extraParams != null && !extraParams.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            // Without a current page the event is sent with no router key.
            if (PageTracker.getInstance().getCurrentPage() != null) {
                params.put("router", PageTracker.getInstance().getCurrentPage().router);
            }
            params.put("e_name", "分享浮层");
            params.put("title", "保存图片");
            params.put("kvs", extraParams);
            Analytics.getInstance().onEvent("event_click", params);
        }
        // A host that cannot request permissions saves nothing; execute only closes the loading
        // dialog.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            finish();
        }
    }

    @Override
    public void onGranted() {
        // The save runs before finish, so the loading dialog stays up for the whole write, and the
        // result picks which of the two messages is shown.
        boolean saved = BaseUtils.saveBitmapWithTimestamp(activity, bitmap);
        finish();
        com.dovar.dtoast.c.a(activity, saved ? "成功保存至相册" : "保存失败");
    }

    @Override
    public void onDenied() {
        // Denial and never-ask-again are handled the same way: close the loading dialog, then
        // explain the missing permission.
        finish();
        PermissionUtils.showPermissionTip(activity, R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        finish();
        PermissionUtils.showPermissionTip(activity, R.string.string_permission_external_storage);
    }

    private void finish() {
        // Only a BaseActivity host owns the loading dialog, so other hosts skip the dismiss.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }
}
