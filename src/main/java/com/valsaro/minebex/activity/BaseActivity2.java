package com.valsaro.minebex.activity;

/**
 * Base of the hybrid host pages that keep their hybrid listeners by class: such a host overrides
 * removeAllSpecifyListener to drop every listener of a class before an action adds a new one.
 */
public class BaseActivity2 extends BaseActivity {

    /** Removes the registered hybrid listeners of exactly this class; a page with none does nothing. */
    public void removeAllSpecifyListener(Class cls) {
    }
}
