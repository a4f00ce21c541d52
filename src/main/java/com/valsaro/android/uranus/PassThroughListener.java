package com.valsaro.android.uranus;

/**
 * A {@link PushListener} that also takes pass-through (transparent) messages, which
 * {@link Uranus#dispatchPassThrough} delivers only to listeners of this type.
 */
public interface PassThroughListener extends PushListener {
    void onPassThrough(String message);
}
