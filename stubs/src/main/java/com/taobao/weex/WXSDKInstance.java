// Stand-in for the Weex SDK, which no registry serves; no JS runs: render builds the page from a JSON element tree (or a plain FrameLayout) and hands its view to the listener.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One rendered Weex page. render() posts to the main thread: an empty bundle goes to
 * IWXRenderListener.onException; a bundle that is a JSON element tree
 * ({"type", "ref"?, "style"?, "attr"?, "children"?}, the shape Weex's createBody sends) is built from
 * the registered components, any other text gives a plain FrameLayout; the root view is put in the
 * render container and onViewCreated then onRenderSuccess are called. What the page's JS would do
 * is done through callModuleMethod, createComponent and callComponentMethod. Events to the page
 * have no JS runtime to reach.
 */
public class WXSDKInstance {

    /** Error code reported when the bundle text is empty. */
    public static final String ERR_EMPTY_BUNDLE = "wx_create_instance_error";
    /** Error code reported when an element of the tree can't be created. */
    public static final String ERR_RENDER = "wx_render_error";

    private static final AtomicInteger sInstanceId = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    /** Read by the app through reflection. */
    private WXPerformance mWXPerformance = new WXPerformance();
    private Map<String, Serializable> mUserTrackParams;
    private WXComponent mRootComp;
    private boolean mDestroyed;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private int mNextRef;
    private final List<Map<String, Object>> mFiredEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sInstanceId.incrementAndGet());
        WXSDKManager.getInstance().addInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    /**
     * @param pageName     name used in logs
     * @param template     the JS bundle text
     * @param options      bundleUrl, pageParams, ...
     * @param jsonInitData initial data for the page
     */
    public void render(String pageName, final String template, Map<String, Object> options,
                       String jsonInitData, WXRenderStrategy flag) {
        final long start = System.currentTimeMillis();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_EMPTY_BUNDLE, "template is empty");
                    return;
                }
                View view;
                try {
                    JSONObject body = bodyOf(template);
                    if (body != null) {
                        mRootComp = createTree(body, null);
                        view = mRootComp.getHostView();
                    } else {
                        view = new FrameLayout(mContext);
                        mRootComp = new RootComponent(WXSDKInstance.this, (FrameLayout) view);
                    }
                } catch (Exception e) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_RENDER, String.valueOf(e));
                    return;
                }
                if (mRenderContainer != null) {
                    mRenderContainer.removeAllViews();
                    mRenderContainer.addView(view);
                }
                mWXPerformance.totalTime = System.currentTimeMillis() - start;
                mRenderListener.onViewCreated(WXSDKInstance.this, view);
                int width = mRenderContainer != null ? mRenderContainer.getWidth() : 0;
                int height = mRenderContainer != null ? mRenderContainer.getHeight() : 0;
                mRenderListener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        });
    }

    /** The bundle as an element tree, or null when it is not a JSON object with a "type". */
    private static JSONObject bodyOf(String template) {
        String text = template.trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(text);
            return body.has("type") ? body : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private WXComponent createTree(JSONObject node, WXVContainer parent) throws Exception {
        Map<String, Object> props = toMap(node.optJSONObject("style"));
        props.putAll(toMap(node.optJSONObject("attr")));
        WXComponent component = createComponent(node.getString("type"), node.optString("ref", null), props, parent);
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            createTree(children.getJSONObject(i), (WXVContainer) component);
        }
        return component;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        }
        return map;
    }

    /**
     * Creates the component registered for the element type (through its holder's creator, else
     * its (instance, dom, parent[, lazy]) constructor), builds its view, applies the props (styles
     * and attributes) and adds it to the parent.
     *
     * @param ref the element's ref; null picks the next free one
     * @throws IllegalArgumentException when no component is registered for the type
     */
    public WXComponent createComponent(String type, String ref, Map<String, Object> props, WXVContainer parent) throws Exception {
        Class<?> clazz = WXSDKEngine.getRegisteredComponents().get(type);
        if (clazz == null) {
            throw new IllegalArgumentException("no component registered for " + type);
        }
        WXDomObject dom = new WXDomObject();
        WXComponent component;
        ComponentCreator creator = WXSDKEngine.getComponentCreator(type);
        if (creator != null) {
            component = creator.createInstance(this, dom, parent);
        } else {
            component = construct(clazz, dom, parent);
        }
        component.setRef(ref != null ? ref : String.valueOf(++mNextRef));
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(mInstanceId, component.getRef(), component);
        component.createView();
        component.updateProperties(props);
        if (parent != null) {
            parent.addChild(component);
        }
        return component;
    }

    private WXComponent construct(Class<?> clazz, WXDomObject dom, WXVContainer parent) throws Exception {
        for (Constructor<?> constructor : clazz.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 3 && types[0] == WXSDKInstance.class) {
                return (WXComponent) constructor.newInstance(this, dom, parent);
            }
            if (types.length == 4 && types[0] == WXSDKInstance.class && types[3] == boolean.class) {
                return (WXComponent) constructor.newInstance(this, dom, parent, false);
            }
        }
        throw new IllegalArgumentException("no usable constructor in " + clazz.getName());
    }

    /**
     * Calls a @JSMethod of the module registered under moduleName, as the page's JS does; the
     * module object is created once per instance. Arguments are converted to the parameter types;
     * a JSCallback argument is handed on as it is.
     *
     * @return what the method returns
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<?> clazz = WXSDKEngine.getRegisteredModules().get(moduleName);
            if (clazz == null) {
                throw new IllegalArgumentException("no module registered for " + moduleName);
            }
            module = (WXModule) clazz.newInstance();
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return callJSMethod(module, methodName, args);
    }

    /** Calls a @JSMethod of the component with the ref in this page, as the page's JS does. */
    public Object callComponentMethod(String ref, String methodName, Object... args) throws Exception {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mInstanceId, ref);
        if (component == null) {
            throw new IllegalArgumentException("no component with ref " + ref);
        }
        return callJSMethod(component, methodName, args);
    }

    private static Object callJSMethod(Object target, String methodName, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterTypes().length == args.length) {
                return invokeMethod(target, method, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }

    /** Invokes the method with the arguments converted to its parameter types; its own exceptions are rethrown. */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(args[i], types[i]);
        }
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JS value as the given Java type: numbers, booleans and text are converted; a Map is copied into a Map type with a Map constructor (fastjson JSONObject). */
    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            value = null;
        }
        if (type.isPrimitive() && value == null) {
            return type == boolean.class ? Boolean.FALSE : convert(0, type);
        }
        if (value == null || (!type.isPrimitive() && type.isInstance(value))) {
            return value;
        }
        String text = value.toString();
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text);
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
        }
        if (value instanceof Map && Map.class.isAssignableFrom(type)) {
            try {
                return type.getConstructor(Map.class).newInstance(value);
            } catch (Exception e) {
                throw new IllegalArgumentException("can't pass a Map as " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("can't pass " + value.getClass().getName() + " as " + type.getName());
    }

    /** Sends a global event to the page's JS; with no JS runtime nothing receives it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /** Sends an event for the element ref to the page's JS; with no JS runtime it is only kept in getFiredEvents(). */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("ref", elementRef);
        event.put("type", type);
        event.put("data", data);
        mFiredEvents.add(event);
    }

    /** Events sent to the page so far, each {ref, type, data}, oldest first. */
    public List<Map<String, Object>> getFiredEvents() {
        return new ArrayList<>(mFiredEvents);
    }

    public Map<String, Serializable> getUserTrackParams() {
        return mUserTrackParams;
    }

    public void addUserTrackParameter(String key, Serializable value) {
        if (mUserTrackParams == null) {
            mUserTrackParams = new HashMap<>();
        }
        mUserTrackParams.put(key, value);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mRootComp != null) {
            mRootComp.onActivityDestroy();
        }
        if (mRenderContainer != null) {
            mRenderContainer.removeAllViews();
        }
        mRenderListener = null;
        mRootComp = null;
        mModules.clear();
        WXSDKManager.getInstance().removeInstance(this);
        WXSDKManager.getInstance().getWXRenderManager().removeRenderStatement(mInstanceId);
    }

    /** Root of the rendered page: its host view is the page view handed to onViewCreated. */
    private static class RootComponent extends WXVContainer<FrameLayout> {
        private final FrameLayout mView;

        RootComponent(WXSDKInstance instance, FrameLayout view) {
            super(instance, null, null);
            mView = view;
            createView();
        }

        @Override
        protected FrameLayout initComponentHostView(Context context) {
            return mView;
        }
    }
}
