// Stand-in for DToast's Toaster (com.dovar.dtoast, not served): show(context, text) shows a short toast.
package com.dovar.dtoast;

import android.content.Context;

/** Shows a short toast, one at a time, through {@link c}. */
public class Toaster {

    public static void show(Context context, String text) {
        c.a(context, text);
    }
}
