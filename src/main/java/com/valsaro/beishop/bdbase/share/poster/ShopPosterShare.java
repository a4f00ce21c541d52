/*
 * Draws a shop invitation poster: it inflates a layout sized to the screen width, then fills in
 * the shop name, invite code, honor label, content and QR code before loading the avatar. Whether
 * that load succeeds or fails the flow goes on, except that a non-Bitmap success stops it. If a
 * promotion icon is set, shareWithPromotionIcon loads it into the logo view first. Finally the
 * layout is rendered to a bitmap and shared to the timeline (type 1) or handed to SaveBitmapTask
 * (type 2).
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.dovar.dtoast.c;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.SaveBitmapTask;

import java.net.URLDecoder;

/**
 * 我的店铺画图分享
 */
public class ShopPosterShare implements ShareChannel {
    private void drawShopPoster(final Activity activity, final ShareInfo info, final int type) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.share_shop_layout, null);

        int width = UiUtils.getScreenWidth(activity);
        // Keeps a 640:813 aspect ratio with integer division, so a 1080 px wide screen gives 1080
        // * 813 / 640 = 1371 px.
        int height = width * 813 / 640;

        rootView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        final CircleImageView ivAvatar = rootView.findViewById(R.id.iv_avatar);
        TextView tvLabel = rootView.findViewById(R.id.tv_label);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvInviteCode = rootView.findViewById(R.id.tv_invite_code);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        final ImageView ivLogo = rootView.findViewById(R.id.iv_logo);
        final ImageView ivQrcode = rootView.findViewById(R.id.iv_qrcode);
        TextView ivTip = rootView.findViewById(R.id.tv_tip);
        ivTip.setText(info.qrTitle);
        //店铺名需要 URL 解码
        try {
            // A malformed escape in the shop name throws, and the raw name is shown instead.
            tvTitle.setText(URLDecoder.decode(info.shopName));
        } catch (Exception e) {
            tvTitle.setText(info.shopName);
        }
        tvInviteCode.setText(info.inviteCode);
        // An empty honor title leaves the label at whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(info.honorTitle)) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(info.honorTitle);
        }

        tvContent.setText(info.content);

        // 取最后一个匹配的渠道
        ShareInfo.ShareInfoPlatform shareInfoPlatform = null;
        // Keeps the last matching platform; only types 1 and 2 are matched here, and with no match
        // the QR code uses info.link.
        if (info.shareInfoPlatforms != null && !info.shareInfoPlatforms.isEmpty()) {
            for (ShareInfo.ShareInfoPlatform platform : info.shareInfoPlatforms) {
                if ((type == 1 && TextUtils.equals(platform.platform, "timeline"))
                        || (type == 2 && TextUtils.equals(platform.platform, "savephoto"))) {
                    shareInfoPlatform = platform;
                }
            }
        }

        try {
            // The QR code is 120 dp square; any failure is swallowed and the poster is drawn
            // without it.
            int size = BaseUtils.dpToPx(120);
            int logoSize = R.drawable.icon;
            Bitmap bitmap = QrCodeUtil.createQrCode(shareInfoPlatform == null ? info.link : shareInfoPlatform.link, size, logoSize);
            ivQrcode.setImageBitmap(bitmap);
        } catch (Exception ignore) {
        }

        //头像加载成功或失败都会继续画图分享
        ImageLoader.with(activity).load(info.avatar).asBitmap().setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String reason) {
                // The failure path mirrors the success path with the avatar left as laid out; here
                // rendering errors are also caught, logged and reported through c.a.
                if (info.promotionIcon != null && !TextUtils.isEmpty(info.promotionIcon.mIcon)) {
                    // A width or height of zero or less falls back to WRAP_CONTENT; otherwise it
                    // is passed through BaseUtils.scaleHalf.
                    int tagWidth = info.promotionIcon.mIconWidth <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconWidth);
                    int tagHeight = info.promotionIcon.mIconHeight <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconHeight);
                    ivLogo.setLayoutParams(new FrameLayout.LayoutParams(tagWidth, tagHeight));
                    shareWithPromotionIcon(activity, info, type, rootView, ivLogo);
                } else {
                    try {
                        Bitmap bitmap = UiUtils.viewToBitmap(activity, rootView, true);
                        switch (type) {
                            case 1:
                                new ShareHelper.ShareBuilder()
                                        .setBitmap(bitmap)
                                        .build()
                                        .shareByChannelName(activity, "timeline", 0, null);
                                break;
                            case 2:
                                // For type 2 the rendered bitmap is handed to SaveBitmapTask
                                // rather than to a dialog.
                                new SaveBitmapTask(activity, bitmap).execute();
                                break;
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                        c.a(activity, "");
                    }
                }
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object resource) {
                // A null or non-Bitmap result ends the flow: nothing is rendered or shared.
                if (resource == null) {
                    return;
                }

                if (resource instanceof Bitmap) {
                    ivAvatar.setImageBitmap((Bitmap) resource);
                    if (info.promotionIcon != null && !TextUtils.isEmpty(info.promotionIcon.mIcon)) {
                        int tagWidth = info.promotionIcon.mIconWidth <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconWidth);
                        int tagHeight = info.promotionIcon.mIconHeight <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : BaseUtils.scaleHalf(info.promotionIcon.mIconHeight);
                        ivLogo.setLayoutParams(new FrameLayout.LayoutParams(tagWidth, tagHeight));
                        shareWithPromotionIcon(activity, info, type, rootView, ivLogo);
                    } else {
                        Bitmap bitmap = UiUtils.viewToBitmap(activity, rootView, true);
                        // A type other than 1 or 2 renders the bitmap and then drops it.
                        switch (type) {
                            case 1:
                                new ShareHelper.ShareBuilder()
                                        .setBitmap(bitmap)
                                        .build()
                                        .shareByChannelName(activity, "timeline", 0, null);
                                break;
                            case 2:
                                new SaveBitmapTask(activity, bitmap).execute();
                                break;
                        }
                    }
                }
            }
        }).start();
    }

    private void shareWithPromotionIcon(final Activity activity, final ShareInfo info, final int type, final View rootView, final ImageView ivLogo) {
        // The icon's outcome decides only whether the logo view is filled: a failure still renders
        // and shares the poster without it.
        ImageLoader.with(activity).load(info.promotionIcon.mIcon).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String reason) {
                try {
                    Bitmap bitmap = UiUtils.viewToBitmap(activity, rootView, true);
                    switch (type) {
                        case 1:
                            new ShareHelper.ShareBuilder()
                                    .setBitmap(bitmap)
                                    .build()
                                    .shareByChannelName(activity, "timeline", 0, null);
                            break;
                        case 2:
                            new SaveBitmapTask(activity, bitmap).execute();
                            break;
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    c.a(activity, "");
                }

            }

            @Override
            public void onLoadSuccessed(View view, String url, Object resource) {
                // A null or non-Bitmap result ends the flow with nothing shared, unlike a failed
                // load.
                if (resource == null || !(resource instanceof Bitmap)) {
                    return;
                }

                ivLogo.setImageBitmap((Bitmap) resource);
                // The render happens after the icon is set, so the shared bitmap includes it.
                Bitmap bitmap = UiUtils.viewToBitmap(activity, rootView, true);
                switch (type) {
                    case 1:
                        new ShareHelper.ShareBuilder()
                                .setBitmap(bitmap)
                                .build()
                                .shareByChannelName(activity, "timeline", 0, null);
                        break;
                    case 2:
                        new SaveBitmapTask(activity, bitmap).execute();
                        break;
                }
            }
        }).start();
    }

    /**
     * 分享到微信朋友圈
     */
    @Override
    public void shareTimeline(Activity activity, ShareInfo shareInfo) {
        drawShopPoster(activity, shareInfo, 1);
    }


    /**
     * 保存到相册
     */
    @Override
    public void saveToPhoto(Activity activity, ShareInfo shareInfo) {
        drawShopPoster(activity, shareInfo, 2);
    }
}
