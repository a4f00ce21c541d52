// Stand-in for the share-panel library's com.minebex.android.hbautumn.view.ShareViewBuilder (the library is not served).
package com.minebex.android.hbautumn.view;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Share card builder of WebViewActivity. As with {@link ShareView}, no card image is drawn here:
 * {@link #getBitmap()} returns null, so callers share the link and image instead.
 */
public class ShareViewBuilder {

    public ShareViewBuilder(Activity activity) {
    }

    /**
     * @param items    the card's content
     * @param settings display settings of the card
     * @param type     callback id or scheme of the page
     * @param shareType kind of card
     */
    public void build(JSONObject items, JSONObject settings, String type, int shareType) {
    }

    /** The built card as an image, or null when there is none. */
    public Bitmap getBitmap() {
        return null;
    }
}
