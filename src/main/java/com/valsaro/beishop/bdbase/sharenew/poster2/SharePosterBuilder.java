/*
 * Builds a share poster off screen and reports it as a Bitmap. show inflates a layout that is
 * never attached, fills a RecyclerView with the reply's template rows through a MultiTypeAdapter,
 * and measures the view by hand. Most row binders get a shared ImageBatchLoader so they can queue
 * their images. When the loader reports every image loaded, the view is drawn to a bitmap and sent
 * to the PosterCallback; a load error reports failure instead. The background image is loaded
 * through the same loader, with its own callback.
 */
package com.valsaro.beishop.bdbase.sharenew.poster2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.MultiTypeAdapter;
import com.valsaro.beishop.bdbase.multitype.core.ModelConverter;
import com.valsaro.beishop.bdbase.sharenew.callback.PosterCallback;
import com.valsaro.beishop.bdbase.sharenew.binder.TextIconItemBinder;
import com.valsaro.beishop.bdbase.sharenew.binder.TextItemBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.CommentProductInfoBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.CommentShareBottomBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.CommentUserInfoBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.DiscTrialProductInfoBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.FightGroupBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.ImageLogoBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.MultiImagesBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.PosterImageBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.PosterLiveShareBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.PosterProductBrandBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.PosterProductNewerBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.ProductItemBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.ShopItemBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.VipItemBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.VisitorPosterBinder;
import com.valsaro.beishop.bdbase.sharenew.poster.VisitorShareInfoBinder;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;
import com.valsaro.beishop.bdbase.sharenew.model.ShareNewInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;

public class SharePosterBuilder {

    /**
     * All six fields are overwritten by each show call and read later by templateListener, so one
     * builder serves one poster at a time.
     */
    private Activity activity;
    /*图片加载*/
    private ImageBatchLoader posterController;
    /*布局*/
    private MultiTypeAdapter adapter;
    /*分享样本*/
    private SharePosterInfo posterInfo;

    /*分享结果回调*/
    private PosterCallback shareCallback;
    /*分享View*/
    private View posterView;

    /**
     * Sets up everything and starts image loading; the result arrives later through callback.
     * mActivity is used for inflation, screen size and the final bitmap.
     */
    public void show(Activity mActivity, SharePosterInfo mPosterInfo, PosterCallback callback) {
        // A null info returns here before any callback, so the caller hears neither ready nor
        // failed.
        if (mPosterInfo == null) {
            return;
        }
        posterInfo = mPosterInfo;
        activity = mActivity;
        shareCallback = callback;

        // Created before registerTemplates because most binders receive the loader at
        // registration. Creating it later would hand them the previous call's loader or null.
        posterController = new ImageBatchLoader();
        posterController.setListener(templateListener);

        // Inflated with no parent and never attached to a window, so it is measured by hand below.
        posterView = LayoutInflater.from(mActivity).inflate(R.layout.poster_common_layout, null);
        final LinearLayout contentLayout = (LinearLayout) posterView.findViewById(R.id.ll_content);
        RecyclerView recyclerView = (RecyclerView) posterView.findViewById(R.id.rv_view_contents);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MultiTypeAdapter<>(mActivity);

        // 注册样式支持的类型
        registerTemplates(adapter);

        // Called only after every template type is registered.
        adapter.init();

        if (mPosterInfo != null && mPosterInfo.posterData != null) {
            if (!TextUtils.isEmpty(mPosterInfo.posterData.bgImgUrl)) {
                // The background is set on the content layout only when a non-null bitmap arrives.
                posterController.loadWithCallback(null, mPosterInfo.posterData.bgImgUrl, null, false, new ImageBatchLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadSucceeded(Bitmap result) {
                        if (result != null) {
                            contentLayout.setBackgroundDrawable(new BitmapDrawable(result));
                        }
                    }

                    // A failed background load is ignored, so the poster keeps the layout's own
                    // background and is still produced.
                    @Override
                    public void onLoadFailed() {

                    }
                });
            }

            if (mPosterInfo.posterData.viewTemplates != null) {
                for (SharePosterInfo.PosterViewTemplate viewTemplate : mPosterInfo.posterData.viewTemplates) {
                    // Each row needs its type set from its template name before it is added, since
                    // the registrations are keyed by those names.
                    viewTemplate.setType();
                }
                // Rows are appended in the reply's order.
                adapter.getItems().addAll(mPosterInfo.posterData.viewTemplates);
            }
        }

        recyclerView.setAdapter(adapter);

        // Width is fixed to the screen width and height may grow up to the screen height. On a
        // 1080x1920 screen, the view is measured at exactly 1080 wide and at most 1920 tall.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(UiUtils.getScreenWidth(mActivity), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(UiUtils.getScreenHeight(mActivity),
                View.MeasureSpec.AT_MOST);
        posterView.measure(widthSpec, heightSpec);
        
        // Runs last, after the rows are in the adapter and the view is measured, so loading starts
        // with the rows in place.
        posterController.loadNext();
    }

    /**
     * Draws the measured posterView into a bitmap and hands it, with the original info, to the
     * callback. With a null callback the bitmap is simply dropped.
     */
    private void sharePoster() {
        Bitmap shareBitmap = UiUtils.viewToBitmap(activity, posterView, true);

        if (shareCallback != null) {
            shareCallback.onPosterReady(shareBitmap, posterInfo);
        }
    }

    /**
     * Initialised when the builder is constructed, so show never passes a null listener to the
     * loader.
     */
    private ImageBatchLoader.ImageBatchListener templateListener = new ImageBatchLoader.ImageBatchListener() {

        @Override
        public void onAllLoaded() {
            sharePoster();
        }

        @Override
        public void onLoadError() {
            // No bitmap is drawn on an error; only the failure is reported.
            if (shareCallback != null) {
                shareCallback.onPosterFailed();
            }
        }
    };

    /**
     * Maps each template name to a binder and a converter that picks the row's payload field. A
     * converter returns null when the reply omitted that key. Nineteen names are registered, and
     * all binders except those for text, comment_product_info and comment_share_text get
     * posterController.
     */
    private void registerTemplates(MultiTypeAdapter adapter) {
        // Plain text rows use the icon-capable TextIconItemBinder, while comment_share_text, with
        // the same model, uses TextItemBinder.
        adapter.register("text", new TextIconItemBinder(), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.text;
            }
        });

        adapter.register("image", new PosterImageBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.image;
            }
        });

        adapter.register("image_logo", new ImageLogoBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate posterViewTemplateItem) {
                return posterViewTemplateItem.mImageLogo;
            }
        });

        adapter.register("product_info", new ProductItemBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.productInfo;
            }
        });

        // Second template name for productInfo, matching the alternate JSON key on that field.
        adapter.register("normal_product_info", new ProductItemBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.productInfo;
            }
        });

        adapter.register("newer_product_info", new PosterProductNewerBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.productNewerInfo;
            }
        });

        adapter.register("brand_product_info", new PosterProductBrandBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.productBrandInfo;
            }
        });

        adapter.register("shop", new ShopItemBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.shop;
            }
        });

        adapter.register("fans_guide", new VipItemBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.vip;
            }
        });

        adapter.register("comment_user_info", new CommentUserInfoBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.commentUserInfo;
            }
        });

        // Gets no loader, so this row queues no images with the batch.
        adapter.register("comment_product_info", new CommentProductInfoBinder(), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.commentProductInfo;
            }
        });

        adapter.register("comment_share_bottom", new CommentShareBottomBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.commentShareBottom;
            }
        });

        adapter.register("comment_share_text", new TextItemBinder(), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.commentShareText;
            }
        });
        
        adapter.register("fight_group", new FightGroupBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.mFightGroup;
            }
        });

        adapter.register("multi_images", new MultiImagesBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.multiImages;
            }
        });
        adapter.register("visitor_share_info", new VisitorShareInfoBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate item) {
                return item.visitorShareInfo;
            }
        });
        adapter.register("free_trial_product_info", new DiscTrialProductInfoBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate posterViewTemplateItem) {
                return posterViewTemplateItem.freeTrialProductInfo;
            }
        });
        adapter.register("visitor_share_info_six", new VisitorPosterBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate posterViewTemplateItem) {
                return posterViewTemplateItem.mVisitorShareInfoNewSix;
            }
        });
        // Reads mPtLiveShare from live_share.
        adapter.register("live_share", new PosterLiveShareBinder(posterController), new ModelConverter<SharePosterInfo.PosterViewTemplate>() {
            @Override
            public MineBexBaseModel toModel(SharePosterInfo.PosterViewTemplate posterViewTemplateItem) {
                return posterViewTemplateItem.mPtLiveShare;
            }
        });
    }
}
