package com.valsaro.minebex.automation;

/**
 * Settings of the automatic tracking. With debug on, every tracked click shows the data it sent in
 * a toast.
 */
public final class AutoDataManager {
    public static final AutoDataManager INSTANCE = new AutoDataManager();
    public boolean debug = false;

    private AutoDataManager() {
    }
}
