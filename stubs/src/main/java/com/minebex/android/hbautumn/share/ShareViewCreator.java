// Stand-in for the share-panel library's com.minebex.android.hbautumn.share.ShareViewCreator (the library is not served).
package com.minebex.android.hbautumn.share;

import android.graphics.Bitmap;

import org.json.JSONObject;

/** Builds the share card a page asks for and gives it back as an image. */
public interface ShareViewCreator {

    /**
     * @param share  the card's content
     * @param tracks analytics data of the share
     * @param scheme callback id or scheme of the page
     * @param type   kind of card
     */
    void createShareView(JSONObject share, JSONObject tracks, String scheme, int type);

    /** The last created card as an image, or null when there is none. */
    Bitmap getShareBitmap();
}
