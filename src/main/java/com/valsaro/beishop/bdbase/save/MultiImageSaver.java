package com.valsaro.beishop.bdbase.save;

import android.content.Context;

import org.json.JSONArray;

/**
 * Saves the images of a JSON array of urls to the album, for a caller that already holds the
 * storage permission.
 */
public class MultiImageSaver extends JsonImageSaver {

    public MultiImageSaver(Context context, JSONArray urls) {
        super(context, urls);
    }

    public void setSaveListener(SaveCallback listener) {
        setCallback(listener);
    }

    /** Starts saving; progress and result go to the save listener. */
    public void save() {
        onGranted();
    }
}
