/*
 * Builds a product share poster by inflating a fixed layout sized to the screen width and filling
 * it from a ShareInfo. Its images are queued on an ImageBatchLoader, and only once the loader
 * reports the batch loaded is the layout rendered to a bitmap. That bitmap goes to a timeline
 * share (type 1), a save-photo dialog (type 2), or a storage-permission request (type 3), and the
 * PermissionCallback methods then save or decline. For type 3, requestStoragePermission stores the
 * context and bitmap in fields that onGranted, onDenied and onNeverAskAgain read later. A non-null
 * OnCustomShareListener replaces the built-in rendering and dispatch entirely.
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.dovar.dtoast.c;
import com.valsaro.minebex.imageloader.ImageLoaderOptions;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.SquareImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.SaveProductPhotoDialog;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情—画图分享
 */
public class ProductPosterShare implements PermissionCallback, ShareChannel {

    /**
     * Replaced on every drawPoster call, so each poster gets its own batch and its own listener.
     */
    private ImageBatchLoader helper;

    /**
     * Poster held between requestStoragePermission and onGranted, which saves it and then recycles
     * it.
     */
    private Bitmap posterBitmap;
    /**
     * Context captured in requestStoragePermission; the permission callbacks resolve the Activity
     * from it to show the denial tip.
     */
    private Context context;

    /**
     * Told the outcome of onGranted's save, and told of failure when an image in the batch fails;
     * every call site checks it for null first.
     */
    private PosterSaveCallback callback;
    /**
     * Results of the local save in onGranted: onSaveSuccess receives the camera directory path
     * joined with the generated file name.
     */
    public interface PosterSaveCallback {
        void onSaveSuccess(String path);

        void onSaveFailed();
    }

    /**
     * Lets a caller take over once every queued image has loaded: it receives the filled layout,
     * its product and top logo views, the info and the type, and the default bitmap rendering and
     * dispatch are skipped.
     */
    public interface OnCustomShareListener {
        void onCustomShare(Activity activity, SquareImageView productImage, ShareInfo shareInfo,
                           View containerView, ImageView ivLogoBottom, int type);
    }

    /**
     * 调用 drawPoster(Activity, ShareInfo, int, null)，不做个性化处理
     */
    private void drawAndShare(final Activity activity, final ShareInfo info, final int type) {
        drawPoster(activity, info, type, null);
    }

    /**
     * 产品海报分享
     * @param activity Activity
     * @param info 相关信息bean
     * @param type 分享渠道类型：1 分享朋友圈，2 保存图片弹窗，3 申请权限后保存到本地
     * @param listener 对分享内容的自定义
     */
    public void drawPoster(final Activity activity, final ShareInfo info, final int type, final OnCustomShareListener listener) {
        // A new loader is made per call; images are queued on it below, and its listener is set
        // and start() called only after all of them are queued.
        helper = new ImageBatchLoader();
        //分享素材
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.share_product_layout, null);

        int screenWidth = UiUtils.getScreenWidth(activity);
        // Keeps a 540:891 aspect ratio; the multiply happens before the integer divide, so a 1080
        // px wide screen gives 1080 * 891 / 540 = 1782 px.
        int posterHeight = screenWidth * 891 / 540;

        contentView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, posterHeight));
        final ImageView ivLogoTop = contentView.findViewById(R.id.product_logo);
        helper.load(ivLogoTop, info.topLogo, null, false);
        final SquareImageView ivProductIcon = contentView.findViewById(R.id.product_img);
        helper.load(ivProductIcon, info.img, ImageLoaderOptions.PRODUCT_IMAGE, true);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvPrice = contentView.findViewById(R.id.tv_price);
        TextView tvOriPrice = contentView.findViewById(R.id.tv_ori_price);

        TextView tvPromotion = contentView.findViewById(R.id.tv_promotion);

        View containerCountdownTimer = contentView.findViewById(R.id.container_countdown_timer);
        TextView tvCountDesc = contentView.findViewById(R.id.tv_countdown_desc);
        TextView tvCountFixedDesc = contentView.findViewById(R.id.tv_countdown_title);

        View llBrandPartner = contentView.findViewById(R.id.ll_brand_partner);
        TextView tv_brand_name = contentView.findViewById(R.id.tv_brand_name);
        TextView tv_brand_partner = contentView.findViewById(R.id.tv_brand_partner);
        ImageView iv_brand_partner_avatar = contentView.findViewById(R.id.iv_brand_partner_avatar);

        LinearLayout llPrice = contentView.findViewById(R.id.ll_price);
        RelativeLayout llAppPrice = contentView.findViewById(R.id.ll_app_price);
        TextView tvAppPrice = contentView.findViewById(R.id.tv_app_price);
        TextView tvAppOriPrice = contentView.findViewById(R.id.tv_app_ori_price);

        // 品牌入驻
        ShareInfo.BrandPartner brandPartner = info.mBrandPartner;
        ShareInfo.BrandInfo brandInfo = info.brandInfo;
        // The brand-partner row takes precedence: when the user is a partner and brand info
        // exists, the countdown row is hidden even if discount info is present.
        if (brandPartner != null && brandInfo != null && brandPartner.isUserPartner) {
            llBrandPartner.setVisibility(View.VISIBLE);
            containerCountdownTimer.setVisibility(View.GONE);
            helper.load(iv_brand_partner_avatar, brandPartner.avatar, ImageLoaderOptions.AVATAR, false);
            tv_brand_name.setText(brandInfo.name);
            if (!TextUtils.isEmpty(brandPartner.userPartnerDesc)) {
                tv_brand_partner.setText(brandPartner.userPartnerDesc);
                // Measures the description at the brand name's text size so the name's max width
                // leaves room for it; at 3x density 170 dp is 510 px, so a 1080 px screen and a
                // 200 px description cap the name at 1080 - 510 - 200 = 370 px.
                Paint paint = new Paint();
                paint.setTextSize(tv_brand_name.getTextSize());
                int topInfoWidth = (int) paint.measureText(brandPartner.userPartnerDesc);
                tv_brand_name.setMaxWidth(screenWidth - UiUtils.dipToPxGlobal(170) - topInfoWidth);
            }
        } else {
            llBrandPartner.setVisibility(View.GONE);
            if (info.discountInfo != null && !info.discountInfo.mHiddenCountdown) {
                containerCountdownTimer.setVisibility(View.VISIBLE);
                tvCountFixedDesc.setText(info.discountInfo.mTitle);
                tvCountDesc.setText(info.discountInfo.mText);
                if (!TextUtils.isEmpty(info.discountInfo.mColor)) {
                    try {
                        // Colors may arrive without a leading '#', which parseColor needs for the
                        // hex form; the prefixed value is written back into discountInfo.
                        if (!info.discountInfo.mColor.startsWith("#")) {
                            info.discountInfo.mColor = "#" + info.discountInfo.mColor;
                        }

                        // An unparsable color throws and lands in the catch below, so the
                        // countdown labels keep the layout's own styling.
                        int color = Color.parseColor(info.discountInfo.mColor);
                        GradientDrawable grayDrawable = new GradientDrawable();
                        grayDrawable.setStroke(1, color);
                        grayDrawable.setColor(Color.WHITE);
                        int radius = UiUtils.dipToPxGlobal(3);
                        // Radii are x/y pairs in the order top-left, top-right, bottom-right,
                        // bottom-left: the title gets rounded left corners and the description
                        // rounded right corners, so the two read as one pill with a 1 px border in
                        // the same color.
                        grayDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                        tvCountFixedDesc.setTextColor(color);
                        tvCountFixedDesc.setBackgroundDrawable(grayDrawable);

                        GradientDrawable orangeDrawable = new GradientDrawable();
                        orangeDrawable.setColor(color);
                        orangeDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                        tvCountDesc.setBackgroundDrawable(orangeDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                containerCountdownTimer.setVisibility(View.GONE);
            }
        }

        try {
            // URLDecoder.decode(String) uses the platform default charset; a malformed escape
            // throws IllegalArgumentException and the raw title is shown instead.
            BaseUtils.setIconPromotions(tvTitle, URLDecoder.decode(info.title), info.mTitleIcons);
        } catch (Exception e) {
            BaseUtils.setIconPromotions(tvTitle, info.title, info.mTitleIcons);
        }
        tvPrice.setText(BaseUtils.buildDefaultPriceSpan(info.price, 30));
        // A zero original price means there is none, and the strike-through text is left as the
        // layout has it.
        if (info.originPrice != 0) {
            tvOriPrice.setText(BaseUtils.buildPriceSpanDefault(info.originPrice));
            tvOriPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // The first promotion's title takes the place of the regular price line; the rest of the
        // list is ignored.
        if (info.promotionInfo != null && !info.promotionInfo.isEmpty()) {
            tvPromotion.setText(info.promotionInfo.get(0).title);
            tvPromotion.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPromotion.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
        }
        // A positive new-member app price swaps the whole price row for the app price row, and
        // that row shows the same original price struck through.
        if (info.mAppNewMemberPrice > 0) {
            llPrice.setVisibility(View.GONE);
            llAppPrice.setVisibility(View.VISIBLE);
            tvAppPrice.setText(BaseUtils.buildDefaultPriceSpan(info.mAppNewMemberPrice, 30));
            if (info.originPrice != 0) {
                tvAppOriPrice.setText(BaseUtils.buildPriceSpanDefault(info.originPrice));
                tvAppOriPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        } else {
            llPrice.setVisibility(View.VISIBLE);
            llAppPrice.setVisibility(View.GONE);
        }
        //暂定分享渠道，取最后一个匹配的渠道
        ShareInfo.ShareInfoPlatform shareInfoPlatform = null;
        // The loop keeps the last match, not the first: types 1 and 3 both look for "timeline",
        // type 2 for "savephoto"; with no match the QR code falls back to info.link.
        if (info.shareInfoPlatforms != null && !info.shareInfoPlatforms.isEmpty()) {
            for (ShareInfo.ShareInfoPlatform platform : info.shareInfoPlatforms) {
                if (((type == 1 || type == 3) && TextUtils.equals(platform.platform, "timeline"))
                        || (type == 2 && TextUtils.equals(platform.platform, "savephoto"))) {
                    shareInfoPlatform = platform;
                }
            }
        }

        TextView tvTip = contentView.findViewById(R.id.tv_tip);
        tvTip.setText(info.qrTitle);
        final ImageView qrImageView = contentView.findViewById(R.id.iv_qrcode);
        try {
            int size = BaseUtils.dpToPx(100);
            // A failure here is only logged, so the poster is still drawn, with an empty QR view.
            Bitmap bitmap = QrCodeUtil.createQrCode(shareInfoPlatform == null ? info.link : shareInfoPlatform.link, size, 0);
            qrImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final OnCustomShareListener finalListener = listener;
        // The listener runs once the batch finishes; an image that fails sends the flow to
        // onLoadError and no poster is drawn.
        helper.setListener(new ImageBatchLoader.ImageBatchListener() {
            @Override
            public void onAllLoaded() {
                if (finalListener != null) {
                    finalListener.onCustomShare(activity, ivProductIcon, info, contentView, ivLogoTop, type);
                } else {
                    //画图分享
                    Bitmap bitmap = UiUtils.viewToBitmap(activity, contentView, true);

                    // A type other than 1, 2 or 3 produces the bitmap and then does nothing with
                    // it.
                    switch (type) {
                        case 1:
                            new ShareHelper.ShareBuilder()
                                    .setBitmap(bitmap)
                                    .build()
                                    .shareByChannelName(activity, "timeline", 0, null);
                            break;
                        case 2:
                            // The dialog gets the bitmap plus an extras map carrying the product
                            // iid.
                            SaveProductPhotoDialog dialog = new SaveProductPhotoDialog(activity, bitmap);
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("", info.iid);
                            dialog.setExtras(extras);
                            dialog.show();
                            break;
                        case 3:
                            //request permission
                            requestStoragePermission(activity, bitmap);
                            break;
                    }
                }
            }

            @Override
            public void onLoadError() {
                // Any image failure ends this poster: nothing is rendered or shared, and a set
                // callback hears onSaveFailed.
                c.a(activity, "");
                if (callback != null) {
                    callback.onSaveFailed();
                }
            }
        });
        helper.start();
    }

    /**
     * 分享到微信朋友圈
     */
    @Override
    public void shareTimeline(Activity activity, ShareInfo shareInfo) {
        drawAndShare(activity, shareInfo, 1);
    }


    /**
     * 保存到相册
     */
    @Override
    public void saveToPhoto(Activity activity, ShareInfo shareInfo) {
        drawAndShare(activity, shareInfo, 2);
    }

    /*******************************Save to Camera************************************************/

    /**
     * 保存海报前申请存储权限
     *
     * @param context context
     * @param bitmap 待保存的海报
     */
    private void requestStoragePermission(Context context, Bitmap bitmap) {
        // These fields carry the context and bitmap across the asynchronous permission request.
        this.context = context;
        this.posterBitmap = bitmap;
        Activity activity = findActivity(context);
        // Only an Activity that implements PermissionRequester can ask; otherwise nothing happens
        // and the bitmap is never saved.
        if (activity instanceof PermissionRequester) {
            PermissionRequester requester = (PermissionRequester) activity;
            requester.startPermissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity; it returns
     * null when the chain ends first, such as for an application context.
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

    @Override
    public void onGranted() {
        // A millisecond timestamp keeps successive saves from sharing a file name.
        String fileName = "product_poster_" + System.currentTimeMillis() + ".jpg";
        boolean success = BaseUtils.saveBitmapToFile(context, posterBitmap, fileName);
        if (callback != null) {
            if (success) {
                // The reported path is the camera directory joined with the same file name passed
                // to saveBitmapToFile.
                File directory = BaseUtils.getCameraDirectory();
                String filePath = directory.getAbsolutePath() + File.separator + fileName;
                callback.onSaveSuccess(filePath);
            } else {
                callback.onSaveFailed();
            }
        }
        // Recycled after the save attempt whether or not it succeeded, so the bitmap can't be
        // drawn or saved again.
        posterBitmap.recycle();
    }

    @Override
    public void onDenied() {
        // Denial and never-ask-again both show the same storage-permission tip.
        PermissionUtils.showDeniedTip(findActivity(context), R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        PermissionUtils.showDeniedTip(findActivity(context), R.string.string_permission_external_storage);
    }
}
