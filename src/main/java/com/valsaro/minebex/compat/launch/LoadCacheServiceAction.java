package com.valsaro.minebex.compat.launch;

import android.content.Intent;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.module.hybird.LoadCacheServcie;

/**
 * beibeiaction://minebex/load_cache_service: reloads the hybrid offline files (the config's
 * hybrid cache version changed).
 */
public class LoadCacheServiceAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return AppGlobals.getApplication().startService(new Intent(AppGlobals.getApplication(), LoadCacheServcie.class));
    }
}
