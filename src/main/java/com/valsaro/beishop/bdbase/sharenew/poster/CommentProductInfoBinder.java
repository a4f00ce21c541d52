/*
 * Renders a product-info block for a share poster: each PtCommentProductInfo becomes a title,
 * subtitle, price, struck-through original price and a QR code built from its link. The delegate
 * inflates the layout in onCreateViewHolder, and the holder looks up its views once in its
 * constructor. onBindViewHolder then hands each item to the holder's bind, which writes the fields
 * again on every bind. No image loader is involved here; the only bitmap is the generated QR code.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentProductInfo;

/**
 * 评论商品信息视图
 */

public class CommentProductInfoBinder extends ItemViewDelegate<CommentProductInfoBinder.CommentProductInfoHolder, PtCommentProductInfo> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with the delegate's inherited context and attachToRoot false, so the
        // RecyclerView, not the inflater, attaches the item view.
        return new CommentProductInfoHolder(LayoutInflater.from(context).inflate(R.layout.pt_comment_product_info_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentProductInfoHolder holder, PtCommentProductInfo item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * View lookups happen once per inflated item here, not on every bind.
     */
    public class CommentProductInfoHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private TextView originPriceView;
        private ImageView qrCodeView;
        private TextView qrTitleView;

        public CommentProductInfoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            priceView = itemView.findViewById(R.id.tv_price);
            originPriceView = itemView.findViewById(R.id.tv_origin_price);
            qrCodeView = itemView.findViewById(R.id.iv_qr_code);
            qrTitleView = itemView.findViewById(R.id.tv_qrcode);
        }

        /**
         * The QR code is built first, and a failure is only logged, leaving the QR view empty
         * without stopping the text binding that follows. The price view is written only for a
         * non-zero price, so a zero price leaves the text the view already held.
         */
        public void bind(Context context, PtCommentProductInfo shareBottom, int position) {
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(shareBottom.link, BaseUtils.dpToPx(100.0f), 0);
                qrCodeView.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                qrCodeView.setImageBitmap(null);
                e.printStackTrace();
            }
            titleView.setText(shareBottom.title);
            subtitleView.setText(shareBottom.subtitle);
            qrTitleView.setText(shareBottom.qrTitle);
            if (shareBottom.price != 0) {
                priceView.setText(BaseUtils.buildPriceSpanDefault(shareBottom.price));
            }
            // A zero originPrice clears the strike-through view.
            if (shareBottom.originPrice != 0) {
                BaseUtils.setStrikePrice(originPriceView, "", shareBottom.originPrice);
            } else {
                originPriceView.setText("");
            }
        }
    }
}
