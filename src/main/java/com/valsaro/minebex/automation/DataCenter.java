package com.valsaro.minebex.automation;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The "nezha" tracking data of each page, taken from its responses (ViewBindHelper.processOuterUt):
 * a click on a view with no data of its own is tracked from its page's data, by the view's key.
 * Weak keys let a page's data go with the page.
 */
public class DataCenter {
    private static final DataCenter instance = new DataCenter();
    private final Map<Context, JsonObject> dataMap = new WeakHashMap<>();

    public static DataCenter getInstance() {
        return instance;
    }

    public JsonObject getData(Context context) {
        return dataMap.get(context);
    }

    public Map<Context, JsonObject> getDataMap() {
        return dataMap;
    }

    public void putData(Activity activity, JsonObject data) {
        dataMap.put(activity, data);
    }

    public void removeData(Context context) {
        dataMap.remove(context);
    }
}
