// Stand-in for the share-panel library's com.minebex.android.hbautumn.view.ShareView (the library is not served).
package com.minebex.android.hbautumn.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.minebex.android.hbautumn.share.ShareViewCreator;

import org.json.JSONObject;

/**
 * Share card of a web page. The library's card designs are not here, so no card image is drawn:
 * the request is kept and {@link #getShareBitmap()} returns null, which makes callers share the
 * page's link and image instead.
 */
public class ShareView implements ShareViewCreator {

    public ShareView(Activity activity) {
    }

    @Override
    public void createShareView(JSONObject share, JSONObject tracks, String scheme, int type) {
    }

    @Override
    public Bitmap getShareBitmap() {
        return null;
    }
}
