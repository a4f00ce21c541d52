// Stand-in for the Weex SDK, which no registry serves; the gesture detector attached to component views.
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

/** Turns touches on a component's view into Weex gesture events; the stand-in consumes none. */
public class WXGesture implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
