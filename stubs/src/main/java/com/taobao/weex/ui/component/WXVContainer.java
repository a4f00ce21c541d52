// Stand-in for the Weex SDK, which no registry serves; a component holding child components.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

/** Component whose host view holds its children's views. */
public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    protected List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void addChild(WXComponent child) {
        if (child != null) {
            mChildren.add(child);
        }
    }

    public void addSubView(View child, int index) {
        if (child == null || getRealView() == null) {
            return;
        }
        ViewGroup group = (ViewGroup) getRealView();
        group.addView(child, index < 0 || index > group.getChildCount() ? group.getChildCount() : index);
    }

    @Override
    public void onActivityDestroy() {
        for (WXComponent child : mChildren) {
            child.onActivityDestroy();
        }
    }
}
