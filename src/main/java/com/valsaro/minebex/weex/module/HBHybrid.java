/*
 * Weex module that forwards a JS call to a native hybrid action chosen by name. doAction resolves
 * the target to a class, creates it with its no-argument constructor and builds an org.json
 * argument. That argument holds the instance id, the JS callback and the params, with fastjson
 * values converted to org.json. When the action reports through ActionCallback, the result is
 * converted back to fastjson types and sent to JS in a map under "data" or "error". Lookup and
 * setup failures also reach the callback, as an invalid-param error.
 */
package com.valsaro.minebex.weex.module;

import com.alibaba.fastjson.JSONArray;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.GsonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HBHybrid extends WXModule {

    @JSMethod
    public void doAction(final String target, Map params, final JSCallback callback) {
        Class clazz = getClassForTarget(target);

        if (clazz != null) {
            try {
                HybridAction hybridAction = (HybridAction) clazz.newInstance();
                JSONObject argument = new JSONObject();
                argument.put("weex_instance_id", mWXSDKInstance.getInstanceId());
                // The JS callback itself is put in the argument, so the action can reach it
                // directly.
                argument.put("weex_instance_callback", callback);
                if (params != null){
                    // Keys are cast to String, so a non-String key throws ClassCastException,
                    // which the catch below reports as an invalid hybrid action.
                    for (Iterator<Map.Entry> iterator = params.entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = iterator.next();

                        // fastjson objects and arrays are serialised to text and parsed into
                        // org.json, so the action only sees org.json containers. Other values are
                        // stored as they are, and a null value removes the key, as org.json put
                        // does.
                        if (entry.getValue() instanceof com.alibaba.fastjson.JSONObject) {
                            JSONObject json = new JSONObject(((com.alibaba.fastjson.JSONObject) entry.getValue()).toJSONString());
                            argument.put((String) entry.getKey(), json);
                        } else if (entry.getValue() instanceof JSONArray) {
                            org.json.JSONArray json = new org.json.JSONArray(((JSONArray) entry.getValue()).toJSONString());
                            argument.put((String) entry.getKey(), json);
                        } else {
                            argument.put((String) entry.getKey(), entry.getValue());
                        }
                    }
                }

                if (hybridAction != null) {
                    hybridAction.doAction(argument, null, mWXSDKInstance.getContext(), new ActionCallback() {
                        @Override
                        public void actionDidFinish(HybridActionError error, Object data) {
                            Map result = new HashMap();
                            // data wins over error, so when both are given the error is dropped.
                            // With neither, JS receives "data" mapped to null.
                            if (null != data) {
                                if (data instanceof JSONObject){
                                    result.put("data", GsonUtils.fromJsonSafe(data.toString(), com.alibaba.fastjson.JSONObject.class));
                                } else if (data instanceof org.json.JSONArray) {
                                    result.put("data", GsonUtils.fromJsonSafe(data.toString(), JSONArray.class));
                                } else {
                                    result.put("data", data);
                                }
                            } else if (error != null){
                                result.put("error", error);
                            } else {
                                result.put("data", null);
                            }
                            callback.invoke(result);
                        }
                    });
                }
            } catch (Exception e) {
                // This is reached by a failed instantiation or cast, a JSON conversion error, or
                // an exception thrown synchronously from the action's doAction.
                e.printStackTrace();
                Map result = new HashMap();
                result.put("error", HybridActionError.getInvalidParamError("hybrid action"));
                callback.invoke(result);
            }
        } else { // Error
            // An unknown target is reported as a hybrid name error, without any action being
            // created.
            Map result = new HashMap();
            result.put("error", HybridActionError.getInvalidParamError("hybrid name"));
            callback.invoke(result);
        }
    }

    /**
     * Returns null only when no class exists under the naming convention, which doAction reports
     * as a hybrid name error.
     */
    private static Class getClassForTarget(String target) {
        Class clazz = null;
        try {
            // Upper-cases the first letter. For example, "share" resolves to
            // com.valsaro.minebex.hybrid.HybridActionShare. A null or empty target throws here,
            // outside doAction's try block.
            clazz = Class.forName("com.valsaro.minebex.hybrid.HybridAction" + target.substring(0, 1).toUpperCase() + target.substring(1));
        } catch (ClassNotFoundException e) {
        }

        return clazz;
    }
}
