// Stand-in for the Weex SDK, which no registry serves; pairs a component class with its creator.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

/** Registration holder: the component class and the creator that builds it. */
public class SimpleComponentHolder {
    private final Class<? extends WXComponent> mClz;
    private final ComponentCreator mCreator;

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator creator) {
        mClz = clz;
        mCreator = creator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return mClz;
    }

    public ComponentCreator getCreator() {
        return mCreator;
    }
}
