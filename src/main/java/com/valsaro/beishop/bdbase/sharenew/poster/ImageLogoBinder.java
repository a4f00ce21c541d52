/*
 * Lays out a poster template made of one main image and an optional logo overlay. Both are
 * described by PtImage entries on a SharePosterInfo.ImageLogoBean. For each image, the holder
 * turns the PtImage left, top, right and bottom values into view padding via BaseUtils.scaleHalf.
 * It then requests the URL through the ImageBatchLoader passed to the delegate's constructor. When
 * the bean has no main image, nothing is touched, not even the logo's visibility.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtImage;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

/**
 * 图片-logo合成模板视图
 */

public class ImageLogoBinder extends ItemViewDelegate<ImageLogoBinder.ImageLogoHolder, SharePosterInfo.ImageLogoBean> {

    private ImageBatchLoader imageLoader;

    public ImageLogoBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ImageLogoHolder(LayoutInflater.from(context).inflate(R.layout.pt_image_logo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageLogoHolder holder, SharePosterInfo.ImageLogoBean item, int position) {
        holder.bind(context, item, position);
    }

    public class ImageLogoHolder extends RecyclerView.ViewHolder {

        private ImageView posterImageView;
        private ImageView logoView;

        public ImageLogoHolder(View itemView) {
            super(itemView);
            posterImageView = itemView.findViewById(R.id.poster_template_img);
            logoView = itemView.findViewById(R.id.poster_logo);
        }

        public void bind(Context context, SharePosterInfo.ImageLogoBean userInfo, int position) {
            // Everything, the logo included, is nested under this check, so a bean without mImage
            // leaves both views exactly as a previous bind left them.
            if (userInfo.mImage != null) {
                PtImage image = userInfo.mImage;
                posterImageView.setPadding(BaseUtils.scaleHalf(image.left), BaseUtils.scaleHalf(image.top), BaseUtils.scaleHalf(image.right), BaseUtils.scaleHalf(image.bottom));
                // Chooses LARGE only when the URL contains the hard-coded host substring and both
                // dimensions exceed 640; otherwise no suffix is passed. For example, 800x800 gets
                // LARGE, while 800x600 gets null because its height is not above 640. image.url
                // must be non-null, since contains is called on it.
                imageLoader.load(posterImageView, image.url,
                        image.url.contains("hucdn.com") && image.width > 640 && image.height > 640 ? ImageSuffix.LARGE : null,
                        true);

                // Visibility is set in both branches, so a recycled holder that showed a logo
                // hides it when the next bean has none.
                if (userInfo.mLogo == null) {
                    logoView.setVisibility(View.GONE);
                } else {
                    logoView.setVisibility(View.VISIBLE);
                    PtImage logo = userInfo.mLogo;
                    logoView.setPadding(BaseUtils.scaleHalf(logo.left), BaseUtils.scaleHalf(logo.top), BaseUtils.scaleHalf(logo.right), BaseUtils.scaleHalf(logo.bottom));
                    // Applies the same suffix rule as the main image, using the logo's own width
                    // and height; logo.url must likewise be non-null.
                    imageLoader.load(logoView, logo.url,
                            logo.url.contains("hucdn.com") && logo.width > 640 && logo.height > 640 ? ImageSuffix.LARGE : null,
                            true);
                }
            }
        }
    }
}
