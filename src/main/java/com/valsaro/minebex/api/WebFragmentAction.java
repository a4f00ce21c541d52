/*
 * Returns the WebViewFragment class itself, not an instance, so the caller creates the fragment.
 */
package com.valsaro.minebex.api;

import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.core.AbstractAction;

public class WebFragmentAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return WebViewFragment.class;
    }
}
