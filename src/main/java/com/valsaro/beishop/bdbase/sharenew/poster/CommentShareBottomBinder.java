/*
 * Renders the bottom strip of a comment share poster: a product thumbnail, title, discounted and
 * original price, and a QR code made from the item's link. The delegate receives an
 * ImageBatchLoader at construction. The inner holder uses that loader on each bind to fetch the
 * thumbnail, so every holder of this delegate shares one loader. onCreateViewHolder inflates the
 * layout and the holder looks up its views. onBindViewHolder passes each PtCommentShareBottom to
 * the holder's bind.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentShareBottom;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

/**
 * 评论分享底部视图
 */

public class CommentShareBottomBinder extends ItemViewDelegate<CommentShareBottomBinder.CommentShareBottomHolder, PtCommentShareBottom> {
    /**
     * Shared by all holders this delegate creates; each holder reaches it through the enclosing
     * instance.
     */
    private ImageBatchLoader imageLoader;

    public CommentShareBottomBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentShareBottomHolder(LayoutInflater.from(context).inflate(R.layout.pt_comment_list_share_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentShareBottomHolder holder, PtCommentShareBottom item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * A non-static inner class, which lets bind read the enclosing delegate's imageLoader field.
     */
    public class CommentShareBottomHolder extends RecyclerView.ViewHolder {

        private RelativeLayout productInfoLayout;
        private ImageView productIconView;
        private TextView titleView;
        private TextView discountPriceView;
        private TextView originPriceView;
        private ImageView qrCodeView;

        public CommentShareBottomHolder(View itemView) {
            super(itemView);
            productInfoLayout = itemView.findViewById(R.id.rl_product_info);
            productIconView = itemView.findViewById(R.id.iv_product_icon);
            titleView = itemView.findViewById(R.id.tv_product_title);
            discountPriceView = itemView.findViewById(R.id.tv_discount_price);
            originPriceView = itemView.findViewById(R.id.tv_origin_price);
            qrCodeView = itemView.findViewById(R.id.iv_qr_code);
        }

        public void bind(Context context, PtCommentShareBottom shareBottom, int position) {
            // The thumbnail is requested with the SMALL size suffix and no callback. A failed load
            // therefore gets no fallback drawable, unlike the avatar loads in the user-info and
            // group-buying blocks.
            imageLoader.load(productIconView, shareBottom.img, ImageSuffix.SMALL, true);
            // QR generation may throw; the failure is only logged, the QR view is cleared, and the
            // text fields below still get bound.
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(shareBottom.link, BaseUtils.dpToPx(100.0f), 0);
                qrCodeView.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                qrCodeView.setImageBitmap(null);
                e.printStackTrace();
            }
            titleView.setText(shareBottom.title);
            // Both prices are written unconditionally, so a zero price is still formatted. The
            // product-info block, by contrast, skips a zero price.
            discountPriceView.setText(BaseUtils.buildPriceSpanDefault(shareBottom.price));
            BaseUtils.setStrikePrice(originPriceView, "", shareBottom.originPrice);
        }
    }
}
