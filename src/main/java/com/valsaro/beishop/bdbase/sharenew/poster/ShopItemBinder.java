/*
 * Binds a shop entry of a poster into a row that shows the shop's avatar, name, invite code,
 * optional honor label, content text, QR code and optional promotion logo. onCreateViewHolder
 * inflates the shop layout and onBindViewHolder passes the model to ShopViewHolder.bind, which
 * fills every view from one PtShop. Only the avatar and the logo load asynchronously, through the
 * ImageBatchLoader given to the constructor, while the QR bitmap is rendered synchronously during
 * bind.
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
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtShop;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.net.URLDecoder;

public class ShopItemBinder extends ItemViewDelegate<ShopItemBinder.ShopViewHolder, PtShop> {

    private ImageBatchLoader imageLoader;

    public ShopItemBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ShopViewHolder(LayoutInflater.from(context).inflate(R.layout.share_shop_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, PtShop item, int position) {
        holder.bind(context, item, position);
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivAvatar;
        private TextView tvLabel;
        private TextView tvTitle;
        private TextView tvInviteCode;
        private TextView tvContent;
        private ImageView ivQrcode;
        private TextView tvTip;
        private ImageView ivLogo;

        public ShopViewHolder(View v) {
            super(v);
            ivAvatar = v.findViewById(R.id.iv_avatar);
            tvLabel = v.findViewById(R.id.tv_label);
            tvTitle = v.findViewById(R.id.tv_title);
            tvInviteCode = v.findViewById(R.id.tv_invite_code);
            tvContent = v.findViewById(R.id.tv_content);
            ivQrcode = v.findViewById(R.id.iv_qrcode);
            tvTip = v.findViewById(R.id.tv_tip);
            ivLogo = v.findViewById(R.id.iv_logo);
        }

        public void bind(Context context, PtShop item, int position) {
            tvTip.setText(item.qrTitle);
            try {
                // shopName may arrive URL-encoded. "a%20b" or "a+b" decodes to "a b", using the
                // platform default charset. A malformed escape, or any other exception, falls back
                // to showing the raw value.
                tvTitle.setText(URLDecoder.decode(item.shopName));
            } catch (Exception e) {
                tvTitle.setText(item.shopName);
            }
            tvInviteCode.setText(item.inviteCode);

            // The label is shown with the honor title, or hidden when honorTitle is empty.
            if (!TextUtils.isEmpty(item.honorTitle)) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(item.honorTitle);
            } else {
                tvLabel.setVisibility(View.GONE);
            }

            tvContent.setText(item.content);
            try {
                // If rendering throws, the QR view is cleared.
                Bitmap logo = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(120), R.drawable.icon);
                ivQrcode.setImageBitmap(logo);
            } catch (Exception e) {
                ivQrcode.setImageBitmap(null);
            }

            // The avatar view itself is handed to the loader with the avatar style. The success
            // callback is empty, and a failed load sets R.drawable.icon on the avatar.
            imageLoader.loadWithCallback(ivAvatar, item.avatar, ImageStyle.AVATAR, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {

                }

                @Override
                public void onLoadFailed() {
                    ivAvatar.setImageResource(R.drawable.icon);
                }
            });
            // The logo loads only when a promotion icon with a non-empty URL exists. A positive
            // declared width or height is halved through scaleHalf, while zero or a negative value
            // keeps WRAP_CONTENT. So width 0 and height 60 gives a wrap-content width and a height
            // of scaleHalf(60).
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
