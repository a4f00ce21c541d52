// Stand-in for the Weex SDK, which no registry serves; the engine is not rebuilt: init and registrations are recorded, nothing runs JS.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Weex engine entry points: initialisation and the registries of modules, components and dom objects. */
public class WXSDKEngine {

    private static final Map<String, String> sCustomOptions = new LinkedHashMap<>();
    private static final Map<String, Class<?>> sModules = new LinkedHashMap<>();
    private static final Map<String, Class<?>> sComponents = new LinkedHashMap<>();
    private static final Map<String, Class<?>> sDomObjects = new LinkedHashMap<>();
    private static final Map<String, ComponentCreator> sCreators = new LinkedHashMap<>();
    private static volatile boolean sInit;
    private static InitConfig sConfig;

    /** Extra environment option handed to the JS framework (e.g. weexVersion). */
    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    /** Also registers the built-in components the stand-in has (div). */
    public static void initialize(Application application, InitConfig config) {
        sComponents.put("div", WXDiv.class);
        WXEnvironment.sApplication = application;
        sConfig = config;
        sInit = true;
    }

    public static boolean isInitialized() {
        return sInit;
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        put(sComponents, type, clazz);
        sCreators.remove(type);
    }

    /** Registers one component class (created through the holder) under every given name. */
    public static void registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null) {
            throw new WXException("Component holder or names are null");
        }
        for (String name : names) {
            put(sComponents, name, holder.getComponentClass());
            if (holder.getCreator() != null) {
                sCreators.put(name, holder.getCreator());
            }
        }
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        registerModule(moduleName, moduleClass, false);
    }

    /** @param global one module object for all instances instead of one per instance */
    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        put(sModules, moduleName, moduleClass);
    }

    public static void registerDomObject(String type, Class<? extends WXDomObject> clazz) throws WXException {
        put(sDomObjects, type, clazz);
    }

    private static void put(Map<String, Class<?>> registry, String name, Class<?> clazz) throws WXException {
        if (TextUtils.isEmpty(name) || clazz == null) {
            throw new WXException("Invalid registration: " + name);
        }
        registry.put(name, clazz);
    }

    public static Map<String, Class<?>> getRegisteredModules() {
        return Collections.unmodifiableMap(sModules);
    }

    public static Map<String, Class<?>> getRegisteredComponents() {
        return Collections.unmodifiableMap(sComponents);
    }

    /** The creator registered for the element type through a holder, or null (created by reflection). */
    public static ComponentCreator getComponentCreator(String type) {
        return sCreators.get(type);
    }

    public static Map<String, Class<?>> getRegisteredDomObjects() {
        return Collections.unmodifiableMap(sDomObjects);
    }

    public static Map<String, String> getCustomOptions() {
        return Collections.unmodifiableMap(sCustomOptions);
    }

    /** Restarts the JS framework so it picks up WXEnvironment changes. No JS runtime exists here, so nothing restarts. */
    public static void reload() {
    }
}
