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

    /** Adds the child; once this container's view exists, the child's view is built and added to it. */
    public void addChild(WXComponent child) {
        if (child != null) {
            mChildren.add(child);
            if (getHostView() != null) {
                child.createView();
                addSubView(child.getHostView(), -1);
            }
        }
    }

    /** Builds this container's view, then the views of the children added so far. */
    @Override
    public void createView() {
        boolean created = getHostView() == null;
        super.createView();
        if (created && getHostView() != null) {
            for (WXComponent child : mChildren) {
                child.createView();
                addSubView(child.getHostView(), -1);
            }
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
