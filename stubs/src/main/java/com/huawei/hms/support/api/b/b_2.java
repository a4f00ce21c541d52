// Stand-in for the Huawei HMS SDK (its PendingResult, under the name the app uses), which no registry serves.
package com.huawei.hms.support.api.b;

/** The result of an HMS call, handed to a callback once one is set. */
public class b_2<R> {
    private final R result;

    public b_2(R result) {
        this.result = result;
    }

    /** setResultCallback */
    public void a(d<R> callback) {
        callback.a(result);
    }
}
