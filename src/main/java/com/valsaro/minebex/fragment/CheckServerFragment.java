package com.valsaro.minebex.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.config.RemoteConfig;

/**
 * The network-check page: a web page showing the check-server address from the config
 * (RemoteConfig.getCheckServerUrl) unless a "url" argument is given.
 */
public class CheckServerFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        if (TextUtils.isEmpty(getArguments().getString("url"))) {
            getArguments().putString("url", RemoteConfig.getInstance().getCheckServerUrl());
        }
        super.onCreate(savedInstanceState);
    }
}
