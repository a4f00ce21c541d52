/*
 * Base for poster dialogs. It holds the context, poster bitmap and poster info, plus a Dialog that
 * subclasses must create, and it serves as the PermissionCallback for storage requests. show()
 * displays that dialog only for a live activity and installs a dismiss listener that recycles the
 * poster, so any dismissal frees the bitmap. onGranted does nothing here and is left to
 * subclasses. Denial and never-ask-again both show the storage permission explanation.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;

public class SharePosterDialog implements PermissionCallback {
    /**
     * Null until a subclass constructor assigns it; show and dismiss do nothing while it is null.
     */
    protected Dialog dialog;

    protected Context context;

    protected Bitmap poster;

    protected SharePosterInfo posterInfo;

    public SharePosterDialog(Context context, Bitmap bitmap, SharePosterInfo sharePosterInfo) {
        this.context = context;
        this.poster = bitmap;
        this.posterInfo = sharePosterInfo;
    }

    public void show() {
        Activity activity = BaseUtils.getActivity(context);
        if (dialog != null && !dialog.isShowing() && activity != null && !BaseUtils.isActivityDead(activity)) {
            // Set on every show, replacing any earlier dismiss listener on the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 对话框关闭后回收海报图片
                    if (poster != null && !poster.isRecycled()) {
                        // The isRecycled check skips a bitmap already recycled through another
                        // reference; a field nulled by a click handler fails the null check
                        // instead.
                        poster.recycle();
                        poster = null;
                    }
                }
            });
            dialog.show();
        }
    }


    public void dismiss() {
        // Checking isShowing avoids dismissing a dialog that was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {
        // Both refusal cases show the same external storage explanation, using the activity behind
        // the context.
        PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
    }
}
