package com.valsaro.beishop.bdbase.sharenew.listener;

/**
 * Told after a platform of the share sheet was tapped and its share started.
 */
public interface ShareListener {
    void onPlatformClick();
}
