package com.valsaro.minebex.util;

/**
 * Holds one lazily created object: the first get() calls create(), later calls return the same
 * object.
 */
public abstract class SingletonHolder<T> {
    private T mInstance;
    private boolean mCreated;

    protected abstract T create();

    public synchronized T get() {
        if (!mCreated) {
            mInstance = create();
            mCreated = true;
        }
        return mInstance;
    }

    /** Whether get() has created the object yet. */
    public synchronized boolean isCreated() {
        return mCreated;
    }
}
