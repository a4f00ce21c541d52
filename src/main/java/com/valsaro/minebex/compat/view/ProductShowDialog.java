/*
 * Shows a product promotion dialog built from a JSON string. The constructor parses it into
 * ProductInfo, binds the layout's views and fills in image, title, tag and both prices. Each show
 * records an exposure event carrying the product's landing URL. The detail button opens that URL
 * through the router and dismisses; the close icon only dismisses.
 */
package com.valsaro.minebex.compat.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductShowDialog extends Dialog {

    @BindView(R.id.iv_product)
    ImageView mIvProduct;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_origin_price)
    TextView mTvOriginPrice;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.tv_goto_detail)
    TextView mTvGotoDetail;

    /**
     * Landing URL from the parsed product, shared by the exposure event and the detail button.
     */
    private String target;

    @Override
    public void show() {
        super.show();
        Map<String, Object> params = new HashMap<>();
        // Tracked on every show call, so showing the same dialog twice records two exposures.
        params.put("e_name", "新人回流弹窗曝光");
        // 商品落地页url
        params.put("target", target);
        EventTracker.getInstance().track("float_start", params);
    }

    /** productJson: the product as ProductInfo reads it. */
    public ProductShowDialog(Context context, String productJson) {
        super(context);
        setContentView(R.layout.compat_dialog_product_show);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        ProductInfo product = GsonUtils.fromJson3(productJson, ProductInfo.class);
        target = product.target;
        Glide.with(context).load(product.img).into(mIvProduct);
        mTvName.setText(product.title);
        mTvTag.setText(product.tag);
        mTvPrice.setText(product.price);
        mTvOriginPrice.setText(product.originPrice);
        mIvClose.setOnClickListener(v -> dismiss());
        mTvGotoDetail.setOnClickListener(v -> {
            HBRouter.open(getContext(), target);
            dismiss();
        });
    }

    /**
     * Gson model; each SerializedName ties a field to its JSON key, including origin_price for
     * originPrice.
     */
    private static class ProductInfo extends MineBexBaseModel {

        // 商品id
        @SerializedName("iid")
        public String iid;

        // 商品图片
        @SerializedName("img")
        public String img;

        // 商品标题
        @SerializedName("title")
        public String title;

        // 商品标签
        @SerializedName("tag")
        public String tag;

        // 售价
        @SerializedName("price")
        public String price;

        // 原价
        @SerializedName("origin_price")
        public String originPrice;

        // 商品落地页url
        @SerializedName("target")
        public String target;

    }

}
