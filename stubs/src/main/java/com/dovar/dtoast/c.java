// Stand-in for DToast (com.dovar.dtoast, not served), keeping the obfuscated names the app calls: c.a(...) shows, c.a() cancels.
package com.dovar.dtoast;

import android.content.Context;
import android.widget.Toast;

/** Shows one short toast at a time with android.widget.Toast. */
public class c {

    private static Toast current;

    /** Shows {@code text}, replacing a toast still on screen. */
    public static void a(Context context, String text) {
        a();
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    /** Shows the string resource {@code resId}. */
    public static void a(Context context, int resId) {
        a(context, context.getString(resId));
    }

    /** Cancels the toast on screen, if any. */
    public static void a() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
