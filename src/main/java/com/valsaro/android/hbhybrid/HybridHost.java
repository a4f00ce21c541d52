package com.valsaro.android.hbhybrid;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * The screen that shows a hybrid page (activity or fragment). Actions register HybridCallback
 * listeners on it to hear its lifecycle and results, and use its loading, menu, file-chooser and
 * refresh services.
 */
public interface HybridHost {
    void addListener(HybridCallback listener);

    void removeListener(HybridCallback listener);

    void showLoading(String text);

    void dismissLoading();

    void showCustomMenuItem(String title, View.OnClickListener clickListener);

    void setMenuGroupVisible(boolean visible);

    void openFileChooser(ValueCallback<Uri> uploadMsg);

    void hybridRefresh();

    void disablePullToRefresh();
}
