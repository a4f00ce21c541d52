/*
 * Loads each Weex image URL into its ImageView through Glide, tied to the view's context, with
 * Glide's default options since no request options are set.
 */
package com.valsaro.minebex.weex.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * The image loader Weex image elements load through.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
