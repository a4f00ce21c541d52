// Stand-in for the share-panel library's com.minebex.android.hbautumn.share.AutumnImageManager (the library is not served).
package com.minebex.android.hbautumn.share;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Share card maker of the Weex page. As with the library's other stand-ins, no card image is
 * drawn here: {@link #getShareBitmap()} returns null, so callers share the link and image instead.
 */
public class AutumnImageManager implements ShareViewCreator {

    public AutumnImageManager(Activity activity) {
    }

    @Override
    public void createShareView(JSONObject share, JSONObject tracks, String scheme, int type) {
    }

    @Override
    public Bitmap getShareBitmap() {
        return null;
    }
}
