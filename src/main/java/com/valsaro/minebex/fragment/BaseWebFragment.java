package com.valsaro.minebex.fragment;

import com.valsaro.minebex.compat.WebViewFragment;

/**
 * Web page of a tab in the tab container: the app's web fragment, reading the page from the "url"
 * argument.
 */
public class BaseWebFragment extends WebViewFragment {
}
