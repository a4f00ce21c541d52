/*
 * Shares a ready-made image instead of drawing a layout: it loads shareInfo.cusImg and shows it in
 * an inflated layout's image view. A mutable copy goes to the timeline share (type 1) or to a
 * SaveQrcodeDialog (type 2) that carries any map set through setExtraParams. While the load runs,
 * a loading dialog is shown if the activity is a BaseActivity. Extras only reach the dialog if set
 * before the image finishes loading.
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.minebex.common.share.util.ShareHelper;
import com.dovar.dtoast.c;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.SaveQrcodeDialog;

import java.util.Map;

/**
 * 二维码保存图片的分享
 */
public class QrCodeSavePicShare implements ShareChannel {

    /**
     * Raw map passed unchanged to the save dialog; left null, the dialog gets no extras.
     */
    private Map extraParams;

    public void loadImageAndShare(Activity activity,final ShareInfo shareInfo, int type) {
        // The inflated layout is never attached or rendered; it only supplies the image view that
        // receives the loaded bitmap.
        View layout = LayoutInflater.from(activity).inflate(R.layout.share_qrcode_save_pic_layout, null);
        ImageView imageView = layout.findViewById(R.id.product_img);
        loadImage(activity, shareInfo, type, imageView);

    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }

    private void loadImage(final Activity activity, final ShareInfo shareInfo, final int shareType, final ImageView imageView) {
        // The loader is built on the application context; the activity serves only the loading
        // dialog, the message and the share targets.
        ImageLoader.with(AppGlobals.getApplication())
                .load(shareInfo.cusImg)
                .setListener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View view) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).showLoadingDialog("");
                        }
                    }

                    @Override
                    public void onLoadFailed(View view, String url, String reason) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoadingDialog();
                        }
                        c.a(activity, "");
                    }

                    @Override
                    public void onLoadSuccessed(View view, String url, Object resource) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoadingDialog();
                        }
                        // A null or non-Bitmap result ends here quietly, after the loading dialog
                        // has been dismissed.
                        if (resource == null || !(resource instanceof Bitmap)) {
                            return;
                        }

                        imageView.setImageBitmap((Bitmap) resource);
                        // The mutable ARGB_8888 copy is what gets shared or saved, apart from the
                        // bitmap set on the image view.
                        Bitmap bitmap = ((Bitmap) resource).copy(Bitmap.Config.ARGB_8888, true);

                        // A type other than 1 or 2 loads and shows the image but shares nothing.
                        switch (shareType) {
                            case 1:
                                new ShareHelper.ShareBuilder()
                                        .setBitmap(bitmap)
                                        .build()
                                        .shareByChannelName(activity, "timeline", 0, null);
                                break;
                            case 2:
                                SaveQrcodeDialog dialog = new SaveQrcodeDialog(activity, bitmap);
                                if (extraParams != null){
                                    dialog.setExtras(extraParams);
                                }
                                dialog.show();
                                break;
                        }
                    }
                })
                .start();
    }

    @Override
    public void shareTimeline(Activity activity, ShareInfo shareInfo) {
        loadImageAndShare(activity, shareInfo, 1);
    }

    @Override
    public void saveToPhoto(Activity activity, ShareInfo shareInfo) {
        loadImageAndShare(activity, shareInfo, 2);
    }
}
