/*
 * Binds a visitor-facing shop poster. A header shows the nickname, shop avatar, name, invite code
 * and description, a QR code is drawn for the shop link, and a nested three-column grid lists shop
 * items. VisitorShopViewHolder.bind fills the header and builds a fresh ShopItemAdapter over the
 * item's list. Each ShopItemViewHolder row of that adapter shows an image, title, price and price
 * description. Images at both levels load through the ImageBatchLoader passed to the constructor,
 * which the inner adapter and row holder reach through the enclosing binder instance.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.frame.adapter.BaseRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageStyle;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.minebex.widget.recycler.decoration.GridDividerDecoration;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVisitorShareInfoSix;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.util.List;

public class VisitorPosterBinder extends ItemViewDelegate<VisitorPosterBinder.VisitorShopViewHolder, PtVisitorShareInfoSix> {

    private ImageBatchLoader imageLoader;

    public VisitorPosterBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VisitorPosterBinder.VisitorShopViewHolder(
                LayoutInflater.from(context).inflate(R.layout.pt_shop_visitor_poster_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VisitorShopViewHolder holder, PtVisitorShareInfoSix item, int position) {
        holder.bind(context, item, position);
    }

    public class VisitorShopViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNickName;
        private RecyclerView rvShopItems;

        private CircleImageView imShopAvatar;
        private TextView tvShopName;
        private TextView tvInviteCode;
        private TextView tvShopDesc;

        private TextView tvQrTitle;
        private ImageView ivQrcode;

        public VisitorShopViewHolder(View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.tv_nick_name);
            rvShopItems = itemView.findViewById(R.id.rv_shop_content_items);

            imShopAvatar = itemView.findViewById(R.id.im_shop_avatar);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvInviteCode = itemView.findViewById(R.id.tv_invite_code);
            tvShopDesc = itemView.findViewById(R.id.tv_shop_desc);

            tvQrTitle = itemView.findViewById(R.id.tv_qr_title);
            ivQrcode = itemView.findViewById(R.id.iv_qrcode);

            // The grid and its divider are set up once per holder in the constructor, so rebinding
            // never adds extra decorations. The dividers are transparent and 3 dp wide, with the
            // first and last dividers turned off.
            rvShopItems.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            rvShopItems.addItemDecoration(
                    new GridDividerDecoration.Builder(R.color.transparent, BaseUtils.dpToPx(3))
                            .showFirstDivider(false)
                            .showLastDivider(false).build());

        }

        public void bind(Context context, PtVisitorShareInfoSix item, int position) {
            tvNickName.setText(item.mNickName);
            tvShopName.setText(item.mShopName);
            tvInviteCode.setText(item.mOfferCode);
            tvShopDesc.setText(item.mDesc);
            tvQrTitle.setText(item.mQrTitle);

            if (!TextUtils.isEmpty(item.mAvatar)) {
                // The avatar loads only for a non-empty URL. URLs containing the checked host
                // string use the CDN image style, and all others pass a null style.
                imageLoader.load(imShopAvatar, item.mAvatar, item.mAvatar.contains("hucdn.com") ? ImageStyle.CDN : null, true);
            }

            try {
                // The QR code is drawn at 110 dp only for a non-empty link. Errors are printed and
                // the view is cleared.
                if (!TextUtils.isEmpty(item.mLink)) {
                    Bitmap bitmap = QrCodeUtil.createQrCode(item.mLink, BaseUtils.dpToPx(110), 0);
                    ivQrcode.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                ivQrcode.setImageBitmap(null);
                e.printStackTrace();
            }

            // A new adapter over item.mItemList replaces the one left by any previous bind of this
            // holder.
            ShopItemAdapter adapter = new ShopItemAdapter(context, item.mItemList);
            rvShopItems.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the nested grid. It reads its rows from the base class's mData and inflates one
     * list-item layout per row.
     */
    public class ShopItemAdapter extends BaseRecyclerAdapter<PtVisitorShareInfoSix.ItemInfo> {

        private Context context;

        public ShopItemAdapter(Context context, List<PtVisitorShareInfoSix.ItemInfo> d) {
            super(context, d);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int position) {
            return new ShopItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.pt_shop_visitor_poster_list_item, parent, false));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This adapter only ever creates ShopItemViewHolder instances, so the cast holds.
            ShopItemViewHolder mHolder = (ShopItemViewHolder) holder;
            mHolder.bind(mData.get(position));
        }
    }

    /**
     * Inner class so that bind can use the binder's imageLoader.
     */
    public class ShopItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItemImg;
        private TextView tvItemTitle;
        private TextView tvItemPrice;
        private TextView tvPriceDesc;

        public ShopItemViewHolder(View itemView) {
            super(itemView);
            ivItemImg = itemView.findViewById(R.id.iv_item_img);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            tvItemPrice = itemView.findViewById(R.id.tv_item_price);
            tvPriceDesc = itemView.findViewById(R.id.tv_price_desc);
        }

        public void bind(PtVisitorShareInfoSix.ItemInfo item) {
            tvItemTitle.setText(item.mTitle);

            // The price is formatted by UiUtils.formatTrimmedDecimal with 100, prefixed with ¥ and
            // drawn bold.
            String price = UiUtils.formatTrimmedDecimal(item.mPrice, 100);
            tvItemPrice.setText("¥" + price);
            tvItemPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPriceDesc.setText(item.mPriceDesc);

            // Item images follow the same rule as the avatar: they are skipped when the URL is
            // empty, and the CDN style is used only for URLs containing the checked host string.
            if (!TextUtils.isEmpty(item.mImg)) {
                imageLoader.load(ivItemImg, item.mImg, item.mImg.contains("hucdn.com") ? ImageStyle.CDN : null, true);
            }
        }
    }
}
