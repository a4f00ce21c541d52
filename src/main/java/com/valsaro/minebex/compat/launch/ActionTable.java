/*
 * Maps each action path to the class HBRouter runs for it. The mappings exist only after
 * register() has been called.
 */
package com.valsaro.minebex.compat.launch;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.api.SplashAdsModuleAction;
import com.valsaro.minebex.api.WebFragmentAction;
import com.valsaro.beishop.bdbase.api.ShowShareAction;

/**
 * The beibeiaction:// actions the app runs, by path (beibeiaction://minebex/show_update runs
 * "minebex/show_update").
 */
class ActionTable {

    static void register() {
        HBRouter.mapAction("minebex/show_update", ShowUpdateAction.class);
        HBRouter.mapAction("minebex/load_cache_service", LoadCacheServiceAction.class);
        HBRouter.mapAction("minebex/web_fragment", WebFragmentAction.class);
        HBRouter.mapAction("minebex/splash_ads", SplashAdsModuleAction.class);
        // This path is under "beidian/", not "minebex/", so its links use that prefix.
        HBRouter.mapAction("beidian/show_share", ShowShareAction.class);
    }
}
