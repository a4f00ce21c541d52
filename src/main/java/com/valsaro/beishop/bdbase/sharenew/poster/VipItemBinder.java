/*
 * Binds a VIP invitation entry of a poster into a row with an avatar, shop name, invite code,
 * content, award price, QR code and optional promotion logo. VipViewHolder.bind fills every view
 * from one PtVip on each bind. The avatar and logo load asynchronously through the
 * ImageBatchLoader given to the constructor, while the QR bitmap is rendered synchronously at 120
 * dp.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageStyle;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVip;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.net.URLDecoder;

public class VipItemBinder extends ItemViewDelegate<VipItemBinder.VipViewHolder, PtVip> {

    private ImageBatchLoader imageLoader;

    public VipItemBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VipViewHolder(LayoutInflater.from(context).inflate(R.layout.share_vip_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, PtVip item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Finds its views once in the constructor. bind rewrites every text view each time, so a
     * recycled row shows only the new item's text.
     */
    public class VipViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvInviteCode;
        private TextView tvContent;
        private TextView tvAwardPrice;
        private ImageView ivQrcode;
        private TextView tvTip;
        private ImageView ivLogo;

        public VipViewHolder(View view) {
            super(view);
            this.ivAvatar = view.findViewById(R.id.iv_avatar);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.tvInviteCode = view.findViewById(R.id.tv_invite_code);
            this.tvContent = view.findViewById(R.id.tv_content);
            this.tvAwardPrice = view.findViewById(R.id.tv_award_price);
            this.ivQrcode = view.findViewById(R.id.iv_qrcode);
            this.tvTip = view.findViewById(R.id.tv_tip);
            this.ivLogo = view.findViewById(R.id.iv_logo);
        }

        public void bind(Context context, PtVip item, int position) {
            tvTip.setText(item.qrTitle);
            // The price goes through UiUtils.formatTrimmedDecimal with 100, and the 元 suffix is
            // appended to the result.
            tvAwardPrice.setText(UiUtils.formatTrimmedDecimal(item.price, 100) + "元");
            try {
                // A URL-encoded shop name is decoded. On malformed input the raw name is shown
                // instead: "50%off" makes decode throw, so it is shown unchanged.
                tvTitle.setText(URLDecoder.decode(item.shopName));
            } catch (Exception e) {
                tvTitle.setText(item.shopName);
            }
            tvInviteCode.setText(item.inviteCode);
            tvContent.setText(item.content);
            try {
                // If rendering throws, the exception is dropped and the QR view is cleared.
                Bitmap bitmap = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(120), R.drawable.icon);
                ivQrcode.setImageBitmap(bitmap);
            } catch (Exception e) {
                ivQrcode.setImageBitmap(null);
            }
            // Only failure is handled, by setting R.drawable.icon on the avatar view. The success
            // callback is empty.
            imageLoader.loadWithCallback(ivAvatar, item.avatar, ImageStyle.AVATAR, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {

                }

                @Override
                public void onLoadFailed() {
                    ivAvatar.setImageResource(R.drawable.icon);
                }

            });
            // Logo dimensions are half the declared icon size when positive and WRAP_CONTENT
            // otherwise. The view gets its new size before the image load starts.
            if (item.promotionIcon != null && !TextUtils.isEmpty(item.promotionIcon.mIcon)) {
                int width = item.promotionIcon.mIconWidth <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT
                        : BaseUtils.scaleHalf(item.promotionIcon.mIconWidth);
                int height = item.promotionIcon.mIconHeight <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT
                        : BaseUtils.scaleHalf(item.promotionIcon.mIconHeight);
                ivLogo.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                imageLoader.load(ivLogo, item.promotionIcon.mIcon, ImageStyle.CDN, true);
            }

        }
    }
}
