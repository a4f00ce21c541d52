// Stand-in for the Weex SDK, which no registry serves; the image adapter, with the one method the engine's image component calls.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/** Image loader the engine's image components load through. */
public interface IWXImgLoaderAdapter {
    /** Loads the image at url into the view. */
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
