/*
 * Builds a brand poster view off-screen from a ShareInfo, loads its images, then renders the view
 * to a bitmap and either shares it on the timeline channel or saves it. shareTimeline and
 * saveToPhoto pass action 1 or 2 into shareBrandPoster. That method inflates the layout and sizes
 * it from the screen width. It then fills either one large poster image or two product cards,
 * followed by a partner or non-partner brand block, a QR code and tip text. Every remote image is
 * requested through one ImageBatchLoader. doShare runs only from that loader's onAllLoaded
 * listener, which is registered just before loadNext is called.
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.imageloader.ImageOptions;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.SquareImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.SaveBitmapTask;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader.ImageBatchListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌logo分享
 */

public class BrandShareRenderer implements ShareChannel, ImageBatchListener {
    /**
     * These view references are reassigned on every shareBrandPoster call, so they always point at
     * the most recently inflated poster; doShare works on its own local view instead.
     */
    private ImageView logoView;
    private ImageView posterView;
    private ImageView qrcodeView;
    private TextView tipView;
    private View brandProductView;
    private View partnerView;
    private View noPartnerView;
    private View dividerView;
    /**
     * A new loader is created at the start of each shareBrandPoster call, and every image load of
     * that poster goes through the same instance.
     */
    private ImageBatchLoader imageHelper;

    private void shareBrandPoster(final Activity activity, final ShareInfo info, final int action) {
        // A null info stops here, before any view is inflated or any image is requested.
        if (info == null) {
            com.dovar.dtoast.c.a(activity, "");
            return;
        }
        imageHelper = new ImageBatchLoader(); // 批量加载图片
        // The large poster is used only when the partner, its post image and a non-empty
        // brandPosterImg URL all exist; otherwise the two-product layout is required.
        final boolean hasBrandPoster = info.mBrandPartner != null && info.mBrandPartner.mPostImage != null && !TextUtils.isEmpty(info.mBrandPartner.mPostImage.brandPosterImg);
        // The view is inflated with no parent, so the explicit LayoutParams set below are what
        // carry its size.
        final View brandPosterView = LayoutInflater.from(activity).inflate(R.layout.share_brand_layout, null);
        posterView = (ImageView) brandPosterView.findViewById(R.id.iv_brand_poster);
        int viewWidth = UiUtils.getScreenWidth(activity);
        // The default height keeps a 640:816 proportion of the screen width; for a 1080 px screen,
        // 1080 * 816 / 640 = 1377.
        int viewHeight = (int) (viewWidth * 816 / 640f);// 宽度*816/640
        if (hasBrandPoster) {
            // A ratio of zero or below falls back to 1.6, which also keeps the next two lines from
            // dividing by zero.
            float ratio = info.mBrandPartner.mPostImage.brandImgRatio > 0 ? info.mBrandPartner.mPostImage.brandImgRatio : 1.6f;
            posterView.getLayoutParams().height = (int) (UiUtils.getScreenWidth(activity) / ratio);
            // The constant 484 (172 + 240 + 72) is added to 640 / ratio, and the sum is scaled by
            // width / 640. With ratio 1.6 and width 1080, the poster image is 1080 / 1.6 = 675 px
            // and the view is 1080 * 884 / 640 = 1491 px after truncation.
            viewHeight = (int) (viewWidth * (640 / ratio + 172 + 240 + 72) / 640f);
        }
        brandPosterView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        logoView = (ImageView) brandPosterView.findViewById(R.id.product_logo);
        brandProductView = brandPosterView.findViewById(R.id.ll_brand_product);
        dividerView = brandPosterView.findViewById(R.id.divider);
        noPartnerView = brandPosterView.findViewById(R.id.ll_brand_no_partner);
        partnerView = brandPosterView.findViewById(R.id.ll_brand_partner);
        // The top logo is requested in both layouts, before the branch is chosen.
        imageHelper.load(logoView, info.topLogo, null, false);
        if (hasBrandPoster) {
            posterView.setVisibility(View.VISIBLE);
            brandProductView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            imageHelper.load(posterView, info.mBrandPartner.mPostImage.brandPosterImg, ImageOptions.DEFAULT, true);
        } else {
            // Without a poster, at least two products are needed; this return comes before
            // loadNext, so nothing is shared.
            if (info.mProductList == null || info.mProductList.size() < 2) {
                com.dovar.dtoast.c.a(activity, "");
                return;
            }
            posterView.setVisibility(View.GONE);
            brandProductView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // Only the first two products are shown, and any further entries are ignored.
            ShareInfo.ItemModel model = info.mProductList.get(0);
            ShareInfo.ItemModel model2 = info.mProductList.get(1);
            ImageView leftImg = (ImageView) brandPosterView.findViewById(R.id.left_iv_img);
            ImageView leftTag = (ImageView) brandPosterView.findViewById(R.id.iv_left_tag);
            TextView leftTitle = (TextView) brandPosterView.findViewById(R.id.tv_left_title);
            TextView leftPrice = (TextView) brandPosterView.findViewById(R.id.tv_left_price);

            imageHelper.load(leftImg, model.img, ImageOptions.DEFAULT, true);
            // A product without activity_tag leaves its tag image as inflated.
            if (model.activity_tag != null) {
                imageHelper.load(leftTag, model.activity_tag.mIcon, null, false);
            }
            leftTitle.setText(model.title);
            leftPrice.setText(BaseUtils.buildPriceSpanDefault(model.price));

            SquareImageView rightImg = (SquareImageView) brandPosterView.findViewById(R.id.right_iv_img);
            ImageView rightTag = (ImageView) brandPosterView.findViewById(R.id.iv_right_tag);
            TextView rightTitle = (TextView) brandPosterView.findViewById(R.id.tv_right_title);
            TextView rightPrice = (TextView) brandPosterView.findViewById(R.id.tv_right_price);

            imageHelper.load(rightImg, model2.img, ImageOptions.DEFAULT, true);
            if (model2.activity_tag != null) {
                imageHelper.load(rightTag, model2.activity_tag.mIcon, null, false);
            }
            rightTitle.setText(model2.title);
            rightPrice.setText(BaseUtils.buildPriceSpanDefault(model2.price));
        }
        // Partners get the avatar, star-level image, second brand logo and partner text. Everyone
        // else, including the case where mBrandPartner is null, gets the plain brand block.
        if (info.mBrandPartner != null && info.mBrandPartner.isUserPartner) { // 是会员
            partnerView.setVisibility(View.VISIBLE);
            noPartnerView.setVisibility(View.GONE);
            ImageView avatar = (ImageView) brandPosterView.findViewById(R.id.iv_avatar);
            ImageView brandLogo = (ImageView) brandPosterView.findViewById(R.id.iv_brand_logo_2);
            TextView brandName = (TextView) brandPosterView.findViewById(R.id.tv_brand_name_2);
            TextView partnerTv = (TextView) brandPosterView.findViewById(R.id.tv_brand_partner);
            ImageView partnerStrong = (ImageView) brandPosterView.findViewById(R.id.iv_brand_partner_star);
            imageHelper.load(avatar, info.mBrandPartner.avatar, ImageOptions.CIRCLE, true);
            imageHelper.load(partnerStrong, info.mBrandPartner.startLevelImg, null, true);
            // brandInfo is optional here; without it, the second brand logo and name stay as
            // inflated.
            if (info.brandInfo != null) {
                imageHelper.load(brandLogo, info.brandInfo.logo, ImageOptions.CIRCLE, true);
                brandName.setText(info.brandInfo.name);
            }
            partnerTv.setText(info.mBrandPartner.partnerDesc);
        } else { // 非会员
            partnerView.setVisibility(View.GONE);
            noPartnerView.setVisibility(View.VISIBLE);
            if (info.brandInfo != null) {
                ImageView brandLogo = (ImageView) brandPosterView.findViewById(R.id.iv_brand_logo);
                TextView brandName = (TextView) brandPosterView.findViewById(R.id.tv_brand_name);
                TextView desc = (TextView) brandPosterView.findViewById(R.id.tv_product_desc);
                imageHelper.load(brandLogo, info.brandInfo.logo, ImageOptions.CIRCLE, true);
                brandName.setText(info.brandInfo.name);
                desc.setText(info.brandInfo.desc);
            }
        }
        // The loop has no break, so when several entries match, the last one wins. Action values
        // other than 1 and 2 never match, which leaves info.link in use.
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
        qrcodeView = (ImageView) brandPosterView.findViewById(R.id.iv_qrcode);
        tipView = (TextView) brandPosterView.findViewById(R.id.tv_tip);
        try {
            // The QR size is 90 dp converted to pixels, and a matching platform's link takes the
            // place of info.link.
            Bitmap qrcode = QrCodeUtil.createQrCode(shareInfoPlatform == null ? info.link : shareInfoPlatform.link, BaseUtils.dpToPx(90.0F), 0);
            qrcodeView.setImageBitmap(qrcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tipView.setText(info.qrTitle);

        // 多图片加载分享
        imageHelper.setListener(new ImageBatchLoader.ImageBatchListener() {
            @Override
            public void onAllLoaded() {
                doShare(activity, action, info, brandPosterView);
            }

            @Override
            public void onLoadError() {
                com.dovar.dtoast.c.a(activity, "");
            }
        });
        // loadNext is called last, after every load request and the listener have been registered.
        imageHelper.loadNext();
    }

    @Override
    public void onAllLoaded() {
    }

    @Override
    public void onLoadError() {
    }

    /**
     * Renders the filled view to a bitmap. Action 1 hands the bitmap to ShareHelper on the
     * timeline channel. Action 2 saves it through SaveBitmapTask, calling prepare and attaching
     * info.iid as an extra param before execute. Any other action does nothing.
     */
    private void doShare(Activity activity, int action, ShareInfo info, View view) {
        Bitmap bitmap = UiUtils.viewToBitmap(activity, view, true);
        switch (action) {
            case 1:
                ShareHelper shareHelper = new ShareHelper.ShareBuilder().setBitmap(bitmap).build();
                shareHelper.shareByChannelName(activity, "timeline", 0, null);
                break;
            case 2:
                SaveBitmapTask saveBitmapTask = new SaveBitmapTask(activity, bitmap);
                saveBitmapTask.prepare();
                Map<String, Object> params = new HashMap<>();
                params.put("", info.iid);
                saveBitmapTask.setExtraParams(params);
                saveBitmapTask.execute();
                break;
        }
    }

    @Override
    public void shareTimeline(Activity activity, ShareInfo info) {
        shareBrandPoster(activity, info, 1);
    }

    @Override
    public void saveToPhoto(Activity activity, ShareInfo info) {
        shareBrandPoster(activity, info, 2);
    }
}
