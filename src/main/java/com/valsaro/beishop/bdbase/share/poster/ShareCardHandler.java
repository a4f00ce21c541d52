/*
 * Builds a share card view off-screen, fills it from a ShareInfo, draws a QR code for a link, then
 * loads the avatar and, if one is set, a promotion icon, before rendering the view to a bitmap.
 * The bitmap is only captured inside the image-load callbacks, so any image that loaded is drawn
 * into it. The type value chosen by shareTimeline or saveToPhoto is carried through every
 * callback: 1 shares the bitmap on the "timeline" channel through ShareHelper, and 2 hands it to
 * SaveBitmapTask. A failed avatar or icon load still produces a card, just without that image.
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
 * Description:分享卡片
 */

public class ShareCardHandler implements ShareChannel {

    /**
     * Type 1 shares to the timeline channel and type 2 saves the image. Any other value still
     * inflates, fills and renders the card, but falls through each switch with no output.
     */
    private void shareInviteCard(final Activity activity, final ShareInfo info, final int type) {

        // 获取视图
        final View shareView = LayoutInflater.from(activity).inflate(R.layout.share_vip_layout, null);
        // The height keeps a 858:640 ratio to the screen width. Multiplying before dividing keeps
        // integer precision: a width of 1080 gives 1080 * 858 / 640 = 926640 / 640 = 1447, whereas
        // 858 / 640 alone would truncate to 1. The view is inflated with no parent, so these
        // params must be set by hand.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiUtils.getScreenWidth(activity),
                UiUtils.getScreenWidth(activity) * 858 / 640);
        shareView.setLayoutParams(params);

        final CircleImageView avatarIv = (CircleImageView) shareView.findViewById(R.id.iv_avatar);
        TextView shopNameTv = (TextView) shareView.findViewById(R.id.tv_title);
        TextView inviteTv = (TextView) shareView.findViewById(R.id.tv_invite_code);
        TextView nameTv = (TextView) shareView.findViewById(R.id.tv_content);
        TextView tvPrice = (TextView) shareView.findViewById(R.id.tv_award_price);
        final ImageView logoIv = (ImageView) shareView.findViewById(R.id.iv_logo);
        ImageView qrIv = (ImageView) shareView.findViewById(R.id.iv_qrcode);
        TextView tipTv = (TextView) shareView.findViewById(R.id.tv_tip);

        // 设置数据
        tipTv.setText(info.qrTitle);
        try {
            // URLDecoder.decode throws IllegalArgumentException on a malformed escape; the catch
            // then shows the raw shop name instead.
            shopNameTv.setText(URLDecoder.decode(info.shopName));
        } catch (Exception e) {
            shopNameTv.setText(info.shopName);
        }

        inviteTv.setText(info.inviteCode);
        nameTv.setText(info.content);
        // Concatenating with an empty string makes sure setText receives a String.
        tvPrice.setText(UiUtils.formatTrimmedDecimal(info.price, 100) + "");

        // 生成二维码
        ShareInfo.ShareInfoPlatform chooseShareplatformInfo = null;
        // This picks the platform entry that matches the type: "timeline" for 1 and "savephoto"
        // for 2. The loop never breaks, so if there are duplicates the last match wins. With no
        // match, or a null or empty list, the QR code falls back to info.link.
        if (info.shareInfoPlatforms != null && !info.shareInfoPlatforms.isEmpty()) {
            for (ShareInfo.ShareInfoPlatform shareInfoPlatform : info.shareInfoPlatforms) {
                if ((type == 1 && TextUtils.equals(shareInfoPlatform.platform, "timeline"))
                        || (type == 2 && TextUtils.equals(shareInfoPlatform.platform, "savephoto"))) {
                    chooseShareplatformInfo = shareInfoPlatform;
                }
            }
        }

        try {
            // The QR size is 120 dp converted to pixels. Any exception here is swallowed, which
            // leaves the QR image empty while the card is still built and shared.
            Bitmap mBitmap = QrCodeUtil.createQrCode(chooseShareplatformInfo != null ? chooseShareplatformInfo.link : info.link, BaseUtils.dpToPx(120.0F), R.drawable.icon);
            qrIv.setImageBitmap(mBitmap);
        } catch (Exception ignored) {
        }

        // 加载图片分享
        ImageLoader.with(activity).load(info.avatar).asBitmap().listener(new ImageLoadListener() {

            @Override
            public void onLoadStarted(View view) {

            }

            // If the avatar fails to load, the card is still produced with the layout's default
            // avatar, following the same branching as the success path.
            @Override
            public void onLoadFailed(View view, String imageUrl, String error) {
                try {
                    if (info.promotionIcon != null && !TextUtils.isEmpty(info.promotionIcon.mIcon)) {
                        // Icon width and height go through BaseUtils.scaleHalf only when they are
                        // positive. A zero or negative value falls back to WRAP_CONTENT for that
                        // side.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                info.promotionIcon.mIconWidth > 0 ? BaseUtils.scaleHalf(info.promotionIcon.mIconWidth) : FrameLayout.LayoutParams.WRAP_CONTENT,
                                info.promotionIcon.mIconHeight > 0 ? BaseUtils.scaleHalf(info.promotionIcon.mIconHeight) : FrameLayout.LayoutParams.WRAP_CONTENT
                        );

                        // Rendering is deferred to loadPromotionIconAndShare so that the icon is
                        // already set when the view is drawn to a bitmap.
                        logoIv.setLayoutParams(layoutParams);
                        /************加载推广返利icon*******************/
                        loadPromotionIconAndShare(activity, info, type, shareView, logoIv);
                        /************加载推广返利icon*******************/
                    } else {
                        // With no promotion icon to wait for, the card is rendered and dispatched
                        // right away.
                        Bitmap bitmap = UiUtils.viewToBitmap(activity, shareView, true);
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
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from layout, rendering or sharing is caught and printed here,
                    // so it does not escape the image loader callback.
                    e.printStackTrace();
                    c.a(activity, "");
                }
            }

            @Override
            public void onLoadSuccessed(View view, String imageUrl, Object result) {
                // Only a Bitmap result is applied to the avatar. The avatar is set before any
                // rendering so that it appears in the captured bitmap.
                if (result != null && result instanceof Bitmap) {
                    avatarIv.setImageBitmap((Bitmap) result);
                    if (info.promotionIcon != null && !TextUtils.isEmpty(info.promotionIcon.mIcon)) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                info.promotionIcon.mIconWidth > 0 ? BaseUtils.scaleHalf(info.promotionIcon.mIconWidth) : FrameLayout.LayoutParams.WRAP_CONTENT,
                                info.promotionIcon.mIconHeight > 0 ? BaseUtils.scaleHalf(info.promotionIcon.mIconHeight) : FrameLayout.LayoutParams.WRAP_CONTENT
                        );

                        logoIv.setLayoutParams(layoutParams);
                        /************加载推广返利icon*******************/
                        loadPromotionIconAndShare(activity, info, type, shareView, logoIv);
                        /************加载推广返利icon*******************/
                    } else {
                        Bitmap bitmap = UiUtils.viewToBitmap(activity, shareView, true);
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
                            default:
                                break;
                        }
                    }
                }
            }

        }).start();
    }


    /**
     * Callers reach this only after checking that info.promotionIcon is non-null and its mIcon is
     * non-empty. It dereferences info.promotionIcon directly and does not repeat that check.
     */
    private void loadPromotionIconAndShare(final Activity activity, final ShareInfo info, final int type, final View shareView, final ImageView imageView) {
        ImageLoader.with(activity).load(info.promotionIcon.mIcon).listener(new ImageLoadListener() {

            @Override
            public void onLoadStarted(View view) {

            }

            // If the icon fails to load, the card is still rendered and dispatched without the
            // icon.
            @Override
            public void onLoadFailed(View view, String imageUrl, String error) {
                try {
                    Bitmap bitmap = UiUtils.viewToBitmap(activity, shareView, true);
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
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    c.a(activity, "");
                }
            }

            @Override
            public void onLoadSuccessed(View view, String imageUrl, Object result) {
                if (result != null && result instanceof Bitmap) {
                    // The icon is set before viewToBitmap so that the captured bitmap includes it.
                    imageView.setImageBitmap((Bitmap) result);
                    Bitmap bitmap = UiUtils.viewToBitmap(activity, shareView, true);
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
                        default:
                            break;
                    }
                }
            }

        }).start();
    }

    /**
     * Entry point for type 1, which shares the card to the timeline channel.
     */
    @Override
    public void shareTimeline(Activity activity, ShareInfo info) {
        shareInviteCard(activity, info, 1);
    }

    /**
     * Entry point for type 2, which saves the card through SaveBitmapTask.
     */
    @Override
    public void saveToPhoto(Activity activity, ShareInfo info) {
        shareInviteCard(activity, info, 2);
    }
}
