package com.valsaro.minebex.compat.launch;

import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.minebex.core.AbstractAction;

/**
 * beibeiaction://minebex/show_update: offers the app update (a route needs a newer version).
 */
public class ShowUpdateAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return HBUpdateAgent.getInstance().update();
    }
}
