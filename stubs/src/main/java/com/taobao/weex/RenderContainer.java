// Stand-in for the Weex SDK, which no registry serves; the container view a page is rendered into.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

/** Host view of one WXSDKInstance's rendered page. */
public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}
