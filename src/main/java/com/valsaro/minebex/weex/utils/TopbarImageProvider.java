/*
 * Loads a top-bar middle icon as a bitmap. Once it arrives, the ImageView is sized to the bitmap's
 * shape before the bitmap is shown. Failed loads leave the view untouched.
 */
package com.valsaro.minebex.weex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minebex.android.hbview.topbar.IconLoader;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;

public class TopbarImageProvider implements IconLoader {
    @Override
    public void loadMiddleIcon(final Context context, String url, final int height, final ImageView imageView) {
        ImageLoader.with(context).load(url).asBitmap().setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {

            }

            @Override
            public void onLoadFailed(View view, String failUrl, String reason) {

            }

            @Override
            public void onLoadSuccessed(View view, String loadUrl, Object result) {
                // Any result that is not a bitmap is ignored.
                if (result == null || (!(result instanceof Bitmap)))
                    return;
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                final Bitmap bitmap = (Bitmap) result;
                // Example: a layout height of 60 with a 300×100 bitmap gives a width of 60 * 300 /
                // 100 = 180; integer division drops any fraction.
                if (params != null) {
                    // keep the view's height and scale the width to the bitmap's aspect ratio
                    params.width = params.height * bitmap.getWidth() / bitmap.getHeight();
                }
                // Set again so the view lays out with the new width.
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
            }
        }).start();
    }
}
