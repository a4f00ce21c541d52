// Stand-in for the Weex SDK, which no registry serves; a view that forwards its touches to a WXGesture.
package com.taobao.weex.ui.view.gesture;

public interface WXGestureObservable {
    void registerGestureListener(WXGesture wxGesture);
}
