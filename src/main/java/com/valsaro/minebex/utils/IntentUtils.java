package com.valsaro.minebex.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds intents for app links (minebex://...), which BaseUtils.startActivity opens through the
 * route table.
 */
public class IntentUtils {

    public static Intent createIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
