// Stand-in for the Huawei HMS SDK (its ResultCallback, under the name the app uses), which no registry serves.
package com.huawei.hms.support.api.b;

/** Receives the result of a pending HMS call. */
public interface d<R> {
    /** onResult */
    void a(R result);
}
