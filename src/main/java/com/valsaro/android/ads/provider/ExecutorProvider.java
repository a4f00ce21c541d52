package com.valsaro.android.ads.provider;

import java.util.concurrent.ExecutorService;

/** The threads the ads module runs its work on. */
public interface ExecutorProvider {
    ExecutorService getExecutor();
}
