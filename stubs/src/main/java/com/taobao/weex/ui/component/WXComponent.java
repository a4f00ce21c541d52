// Stand-in for the Weex SDK, which no registry serves; base class of components: host view, properties, events.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A native view behind one element of a Weex page. createView() builds the host view through
 * initComponentHostView; events go to the instance, which has no JS runtime to deliver them to.
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;
    private T mHost;
    private String mRef;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
        onCreate();
    }

    protected abstract T initComponentHostView(Context context);

    /** Builds the host view once. */
    public void createView() {
        if (mHost == null && mInstance != null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
    }

    protected void onCreate() {
    }

    /** The element's ref, by which JS and WXRenderManager find it. */
    public String getRef() {
        return mRef;
    }

    public void setRef(String ref) {
        mRef = ref;
    }

    /**
     * Applies element attributes and styles: a method marked @WXComponentProp with the key's name
     * gets the value converted to its parameter type; other keys go to setProperty.
     */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            Method setter = findPropSetter(entry.getKey());
            if (setter != null) {
                WXSDKInstance.invokeMethod(this, setter, entry.getValue());
            } else {
                setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private Method findPropSetter(String name) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public ImmutableDomObject getDomObject() {
        return mDomObj;
    }

    /** @return whether the property was applied */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** "hidden" hides the host view, anything else shows it. */
    public void setVisibility(String visibility) {
        if (mHost != null) {
            mHost.setVisibility("hidden".equals(visibility) ? View.GONE : View.VISIBLE);
        }
    }

    protected void setHostLayoutParams(T host, int width, int height, int left, int right, int top, int bottom) {
        if (host == null) {
            return;
        }
        ViewGroup.LayoutParams lp = host.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
        }
        host.setLayoutParams(lp);
    }

    /** Sends the event of this element to the page's JS. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(mRef, type, params);
        }
    }

    public void applyLayoutAndEvent(WXComponent component) {
    }

    protected void onFinishLayout() {
    }

    public void onRenderFinish(int state) {
    }

    public void onActivityDestroy() {
    }
}
