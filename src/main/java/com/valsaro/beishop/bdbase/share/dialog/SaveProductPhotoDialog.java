/*
 * Shows a product image in a centred dialog. From it the user can close the dialog, share the
 * image to Weixin, or save it to the photo album. The constructor sizes the image to the bitmap's
 * aspect ratio and routes every tappable view to one click listener. Clicks store an event name.
 * The dismiss listener reports that name to EventTracker with the extras, then recycles the
 * bitmap. Saving goes through the host activity's permission check, which calls back into this
 * object.
 */
package com.valsaro.beishop.bdbase.share.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class SaveProductPhotoDialog implements PermissionCallback {
    private AppCompatDialog dialog;
    private Activity activity;
    /**
     * Recycled and set to null when the dialog is dismissed, so it is only usable while the dialog
     * is open.
     */
    private Bitmap bitmap;
    /**
     * Tracking parameters; while null, dismissal reports no event.
     */
    private Map<String, Object> extras;
    private TextView saveText;
    /**
     * Event recorded by the last button click and reported on dismiss; null means no button named
     * one, so the fallback event is sent.
     */
    private String eventName;

    public SaveProductPhotoDialog(Activity activity, Bitmap bitmap) {
        dialog = new AppCompatDialog(activity, R.style.Theme_Bd_Dialog);
        this.activity = activity;
        this.bitmap = bitmap;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_save_product_photo, null);
        RoundedImageView imageView = (RoundedImageView) contentView.findViewById(R.id.fl_content);
        contentView.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        contentView.findViewById(R.id.fl_share_weixin).setOnClickListener(clickListener);
        contentView.findViewById(R.id.fl_share_timeline).setOnClickListener(clickListener);
        saveText = (TextView) contentView.findViewById(R.id.tv_save);
        saveText.setVisibility(View.INVISIBLE);
        // Width is the screen width less 100dp, and the height keeps the bitmap's ratio. For
        // example, a 1080px screen at 3x density gives 780, and a 600x900 bitmap then gets
        // 780*900/600=1170px.
        int width = UiUtils.getScreenWidth(activity) - UiUtils.dipToPxGlobal(100.0F);
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        imageView.setImageBitmap(this.bitmap);
        imageView.setCornerRadius(UiUtils.dipToPxGlobal(0.0F));
        imageView.setOnClickListener(clickListener);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window uses the same width, so the MATCH_PARENT image spans it exactly.
        windowParams.width = width;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setAttributes(windowParams);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check skips recycling once the bitmap has already been released.
                if (SaveProductPhotoDialog.this.bitmap != null) {
                    SaveProductPhotoDialog.this.bitmap.recycle();
                    SaveProductPhotoDialog.this.bitmap = null;
                }
                if (extras != null) {
                    if (!TextUtils.isEmpty(eventName)) {
                        EventTracker.getInstance().onClick(eventName, extras);
                    } else {
                        // 其他关闭的区域
                        EventTracker.getInstance().onClick("商品二维码图片_其他区域关闭", extras);
                    }
                }
            }
        });
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                eventName = "商品二维码图片_关闭";
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (v.getId() == R.id.fl_share_weixin) {
                eventName = "商品二维码图片_微信好友";
                // Shares before dismissing, because dismissal recycles the bitmap handed to the
                // builder.
                ShareHelper.ShareBuilder builder = new ShareHelper.ShareBuilder().setBitmap(bitmap);
                builder.build().shareByChannelName(findActivity(v.getContext()), "weixin", 0, null);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (v.getId() == R.id.fl_share_timeline) {
                // Saving logs its event at once and clears eventName, so a later dismissal is
                // logged as the fallback event, not as a second save.
                eventName = "商品二维码图片_保存图片";
                EventTracker.getInstance().onClick(eventName, extras);
                eventName = null;
                // Only a host implementing PermissionRequester can start the save; otherwise the
                // tap only logs.
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester) activity).startPermissionCheck(SaveProductPhotoDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears; returns
     * null if the chain ends without one.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void show() {
        if (dialog != null && !BaseUtils.isActivityDead(activity)) {
            dialog.show();
        }
    }

    @Override
    public void onGranted() {
        // Reached only after the write permission is granted; shows the status text hidden at
        // construction, worded by the save result.
        boolean result = BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), bitmap);
        saveText.setVisibility(View.VISIBLE);
        if (result) {
            saveText.setText("图片已保存到手机相册～");
            com.dovar.dtoast.c.a(activity, "成功保存至相册");
        } else {
            saveText.setText("图片保存失败，请重新尝试");
            com.dovar.dtoast.c.a(activity, "保存失败");
        }
    }

    @Override
    public void onDenied() {
        // Denied and never-ask-again both show the same storage permission tip.
        PermissionUtils.showPermissionTip(findActivity(dialog.getContext()), R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        PermissionUtils.showPermissionTip(findActivity(dialog.getContext()), R.string.string_permission_external_storage);
    }
}
