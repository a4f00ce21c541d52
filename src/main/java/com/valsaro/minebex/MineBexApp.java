/*
 * Tinker entry Application: both constructors enable every Tinker feature and name the delegate
 * class that holds the real startup work.
 */
package com.valsaro.minebex;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MineBexApp extends TinkerApplication {


    public MineBexApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.valsaro.minebex.MineBexApplicationLike");
    }

    public MineBexApp(String delegateClassName) {
        super(ShareConstants.TINKER_ENABLE_ALL, delegateClassName);
    }

}
