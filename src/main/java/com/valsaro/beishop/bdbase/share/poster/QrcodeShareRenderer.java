/*
 * Builds a QR-code poster from a ShareInfo and either shares it on the timeline channel (action 1)
 * or saves it (action 2). shareQrcode inflates the layout, sizes it from the screen width and
 * fills in the title, description, tip and QR code. It then loads the product image, and rendering
 * happens inside that load's success callback. When a promotion icon URL is present,
 * shareWithPromotion loads the icon next and renders only after it arrives. The two image loads
 * therefore run in sequence, never in parallel.
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.SquareImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.SaveBitmapTask;

/**
 * 二维码分享
 */

public class QrcodeShareRenderer implements ShareChannel {
    private void shareQrcode(final Activity activity, final ShareInfo info, final int action) {
        final View qrcodeView = LayoutInflater.from(activity).inflate(R.layout.share_qrcode_common_layout, null);
        int viewWidth = UiUtils.getScreenWidth(activity);
        // Integer math keeps a 600:910 proportion; a 1080 px screen gives 1080 * 910 / 600 = 1638.
        int viewHeight = viewWidth * 910 / 600;
        qrcodeView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        final SquareImageView productImg = (SquareImageView) qrcodeView.findViewById(R.id.product_img);
        TextView tvTitle = (TextView) qrcodeView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) qrcodeView.findViewById(R.id.tv_content);
        final ImageView logoImg = (ImageView) qrcodeView.findViewById(R.id.iv_logo);
        ImageView ivQrcode = (ImageView) qrcodeView.findViewById(R.id.iv_qrcode);
        // The loop has no break, so the last entry whose platform matches the action wins. Its
        // desc and link then take the place of info.desc and info.link.
        ShareInfo.ShareInfoPlatform shareInfoPlatform = null;
        if (info.shareInfoPlatforms != null && !info.shareInfoPlatforms.isEmpty()) {
            for (ShareInfo.ShareInfoPlatform platform : info.shareInfoPlatforms) {
                if (action == 1 && TextUtils.equals(platform.platform, "timeline")) {
                    shareInfoPlatform = platform;
                } else if (action == 2 && TextUtils.equals(platform.platform, "savephoto")) {
                    shareInfoPlatform = platform;
                }
            }
        }
        TextView tvTip = (TextView) qrcodeView.findViewById(R.id.tv_tip);
        tvTip.setText(info.qrTitle);
        tvTitle.setText(info.title);
        tvContent.setText(shareInfoPlatform == null ? info.desc : shareInfoPlatform.desc);

        // 二维码
        try {
            // The QR size is 100 dp in pixels. Any exception is swallowed, leaving the QR view as
            // inflated while the share goes ahead.
            Bitmap bitmap = QrCodeUtil.createQrCode(shareInfoPlatform == null ? info.link : shareInfoPlatform.link, BaseUtils.dpToPx(100.0F), 0);
            ivQrcode.setImageBitmap(bitmap);
        } catch (Exception ignore) {
        }

        // 商品图片
        ImageLoader.with(activity).load(info.img).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String message) {
                com.dovar.dtoast.c.a(activity, "");
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object result) {
                // A result that is not a Bitmap does nothing: no image is set and nothing is
                // shared.
                if (result != null && result instanceof Bitmap) {
                    productImg.setImageBitmap((Bitmap) result);

                    // A null promotionIcon or an empty icon URL means the poster is rendered
                    // immediately from what has been set so far.
                    if (info.promotionIcon == null || TextUtils.isEmpty(info.promotionIcon.mIcon)) {
                        Bitmap bitmap = UiUtils.viewToBitmap(activity, qrcodeView, true);
                        switch (action) {
                            case 1:
                                ShareHelper shareHelper = new ShareHelper.ShareBuilder().setBitmap(bitmap).build();
                                shareHelper.shareByChannelName(activity, "timeline", 0, null);
                                break;
                            case 2:
                                SaveBitmapTask saveBitmapTask = new SaveBitmapTask(activity, bitmap);
                                saveBitmapTask.execute();
                                break;
                        }
                    } else {
                        int logoWidth, logoHeight;
                        // Sizes of zero or below fall back to WRAP_CONTENT, and positive sizes
                        // pass through BaseUtils.scaleHalf.
                        logoWidth = info.promotionIcon.mIconWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconWidth);
                        logoHeight = info.promotionIcon.mIconHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconHeight);
                        // A fresh RelativeLayout.LayoutParams carries no layout rules, so any
                        // positioning the layout gave the logo is replaced by a plain width and
                        // height.
                        logoImg.setLayoutParams(new RelativeLayout.LayoutParams(logoWidth, logoHeight));
                        shareWithPromotion(activity, info, action, qrcodeView, logoImg);
                    }
                }
            }
        }).start();
    }

    private void shareWithPromotion(final Activity activity, final ShareInfo info, final int action, final View qrcodeView, final ImageView logoImg) {
        // Rendering waits for the icon bitmap; a failed or non-Bitmap load leaves the poster
        // unshared.
        ImageLoader.with(activity).load(info.promotionIcon.mIcon).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String message) {
                com.dovar.dtoast.c.a(activity, "");
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object result) {
                if (result != null && result instanceof Bitmap) {
                    logoImg.setImageBitmap((Bitmap) result);
                    Bitmap bitmap = UiUtils.viewToBitmap(activity, qrcodeView, true);
                    switch (action) {
                        case 1:
                            ShareHelper shareHelper = new ShareHelper.ShareBuilder().setBitmap(bitmap).build();
                            shareHelper.shareByChannelName(activity, "timeline", 0, null);
                            break;
                        case 2:
                            SaveBitmapTask saveBitmapTask = new SaveBitmapTask(activity, bitmap);
                            saveBitmapTask.execute();
                            break;
                    }
                }
            }
        }).start();
    }

    @Override
    public void shareTimeline(Activity activity, ShareInfo info) {
        // Action 1 picks the timeline platform entry and the ShareHelper branch.
        shareQrcode(activity, info, 1);
    }

    @Override
    public void saveToPhoto(Activity activity, ShareInfo info) {
        // Action 2 picks the savephoto platform entry and the SaveBitmapTask branch.
        shareQrcode(activity, info, 2);
    }
}
