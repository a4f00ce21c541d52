/*
 * Mutable carrier for a push event: its type code, the Context to act with, and whether something
 * has already handled it.
 */
package com.valsaro.minebex.push;

import android.content.Context;

public class PushEvent {
    public int type;
    public Context context;
    public boolean handled;
}
