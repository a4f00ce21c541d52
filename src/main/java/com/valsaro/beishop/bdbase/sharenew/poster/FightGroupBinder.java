/*
 * Renders a group-buying share poster: a content area whose height scales with screen width, and a
 * header with avatar, nickname, invite code and description. Below that come a large product
 * image, title, price, price description and a QR code from the item's link. The delegate keeps
 * the ImageBatchLoader from its constructor, and each holder uses it for the avatar and the
 * product image, each with a fallback drawable on failure. bind sets layout sizes first, then
 * requests the images, builds the QR code and finally writes the text fields.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.minebex.views.SquareImageView;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtFightGroup;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

/**
 * 拼团分享视图
 */

public class FightGroupBinder extends ItemViewDelegate<FightGroupBinder.FightGroupHolder, PtFightGroup> {

    private ImageBatchLoader imageLoader;

    public FightGroupBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FightGroupHolder(LayoutInflater.from(context).inflate(R.layout.pt_fight_group_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FightGroupHolder holder, PtFightGroup item, int position) {
        holder.bind(context, item, position);
    }

    public class FightGroupHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private CircleImageView avatarView;
        private LinearLayout topInfoLayout;
        private TextView nickView;
        private TextView inviteCodeView;
        private TextView inviteDescView;
        private SquareImageView mainImageView;
        private TextView titleView;
        private TextView priceDescView;
        private TextView priceView;
        private ImageView qrCodeView;
        private TextView qrTitleView;

        public FightGroupHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            topInfoLayout = itemView.findViewById(R.id.ll_top_info);
            nickView = itemView.findViewById(R.id.tv_name);
            inviteCodeView = itemView.findViewById(R.id.tv_invite_code);
            inviteDescView = itemView.findViewById(R.id.tv_subtitle);
            mainImageView = itemView.findViewById(R.id.iv_main);
            titleView = itemView.findViewById(R.id.tv_title);
            priceDescView = itemView.findViewById(R.id.tv_price_desc);
            priceView = itemView.findViewById(R.id.tv_price);
            qrCodeView = itemView.findViewById(R.id.iv_qr_code);
            qrTitleView = itemView.findViewById(R.id.tv_qrcode);
        }

        public void bind(Context context, PtFightGroup userInfo, int position) {
            // Reads the screen width through the enclosing delegate's context field.
            // onBindViewHolder passes that same object in as the context parameter.
            int screenWidth = UiUtils.getScreenWidth(FightGroupBinder.this.context);
            // Replaces the layout params on every bind, fixing the height at a 667:375 ratio to
            // the width. For example, a screen width of 1080 gives 667 * 1080 / 375 = 720360 / 375
            // = 1920 after integer division. Multiplying before dividing keeps precision that
            // dividing first would lose. The new params are LinearLayout ones, so contentLayout's
            // parent must be a LinearLayout.
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 667 * screenWidth / 375));
            // Caps the nickname width at the screen width minus 230dp. On a 1080px screen where
            // 230dp is 690px, the nickname gets at most 390px.
            nickView.setMaxWidth(screenWidth - UiUtils.dipToPxGlobal(230.0f));

            // The avatar is requested with the SMALL suffix. On failure it shows
            // img_loading_avatar; success adds nothing beyond what the loader does.
            imageLoader.load(avatarView, userInfo.avatar, ImageSuffix.SMALL, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {
                }

                @Override
                public void onLoadFailed() {
                    avatarView.setImageResource(R.drawable.img_loading_avatar);
                }
            });
            // The product image is requested with the LARGE suffix and falls back to the same
            // img_loading_avatar drawable on failure.
            imageLoader.load(mainImageView, userInfo.productImg, ImageSuffix.LARGE, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {
                }

                @Override
                public void onLoadFailed() {
                    mainImageView.setImageResource(R.drawable.img_loading_avatar);
                }
            });
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(userInfo.link, BaseUtils.dpToPx(100.0f), 0);
                qrCodeView.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                qrCodeView.setImageBitmap(null);
                e.printStackTrace();
            }
            titleView.setText(userInfo.title);
            nickView.setText(userInfo.nick);
            inviteCodeView.setText(userInfo.inviteCode);
            inviteDescView.setText(userInfo.inviteDesc);
            qrTitleView.setText(userInfo.qrTitle);
            // Price and price description are each written only when present: a non-zero price and
            // a non-empty description. Otherwise the view keeps its current text. concatPrice is
            // called with an empty prefix.
            if (userInfo.price != 0) {
                priceView.setText(BaseUtils.concatPrice("", userInfo.price));
            }
            if (!TextUtils.isEmpty(userInfo.priceDesc)) {
                priceDescView.setText(userInfo.priceDesc);
            }
        }
    }
}
