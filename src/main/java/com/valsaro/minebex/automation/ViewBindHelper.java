/*
 * Attaches tracking data to Android views as tags and turns it into click events. Binding methods
 * store a JsonObject on a view under TAG_ANALYSE, or per-activity data in DataCenter through
 * processOuterUt. click reads that data back and picks which object to send, using the
 * TAG_BIND_MANUAL marker or the AUTO_DATA_TAG key. It then merges any APPEND_DATA map and passes
 * the result to EventTracker. List-show methods gather "id|trackData" strings, from a response
 * string or from IdAnalyse items, into maps kept on a list view; setViewTag must run first, since
 * later steps read the key it stores.
 */
package com.valsaro.minebex.automation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.minebex.android.hbrouter.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.analyse.AutoDataLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 输入ViewBindHelper.bindClick(View, IdAnalyse) 获取IdAnalyse里的nezha数据，设置到View上
 * 调用ViewBindHelper.processOuterUt(Activity, String) 获取UT数据，存入DataCenter
 */
public final class ViewBindHelper {

    /**
     * Marker values stored under TAG_BIND_MANUAL; click compares against them to decide whether
     * the bound object is already the final payload.
     */
    private static final String ITEM_BIND_MANUAL_VALUE = "item_view_bind_manual";
    private static final String NORMAL_VIEW_BIND_MANUAL_VALUE = "normal_view_bind_manual";
    /**
     * Resource ids serve only as tag keys, because View.setTag(int, Object) rejects keys that are
     * not application resource ids.
     */
    public static final int TAG_ANALYSE = R.color.bright_foreground_material_light;
    public static final int AUTO_DATA_TAG = R.color.button_material_light;
    private static final int APPEND_DATA = R.color.button_material_dark;
    private static final int TAG_BIND_MANUAL = com.valsaro.weiyou.R.color.cardview_dark_background;
    public static final int LIST_SHOW_TAG = com.valsaro.weiyou.R.color.cardview_light_background;
    public static final int LIST_SHOW_KEY_FOR_NEZHA = com.valsaro.weiyou.R.color.cardview_shadow_start_color;
    public static final int LIST_SHOW_VIEW_TAG = com.valsaro.weiyou.R.color.cardview_shadow_end_color;

    /**
     * Field names looked up in the response JSON and in nezha entries by the list-show code.
     */
    public static final String NEZHA_STR = "nezha";
    public static final String NEZHA_LISTSHOW_PAGE_STR = "nz_page";
    public static final String NEZHA_LISTSHOW_ID_STR = "nz_list_id";
    public static final String NEZHA_LISTSHOW_NODE_STR = "nz_list_nodes";
    public static final String NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR = "item_track_data";
    public static final String NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR = "page_track_data";

    public static final int VIEW_TYPE_LIST_ITEM = 0;
    public static final int VIEW_TYPE_NORMAL_VIEW = 1;

    /**
     * Static flag shared by all views; when true, click writes a marker line to the test log
     * before doing anything else.
     */
    public static boolean isOpenTest = false;
    /**
     * Static and shared across calls: reset at the start of every click and set only while that
     * click handles a view whose AUTO_DATA_TAG equals the cart label.
     */
    public static boolean isCartEvent = false;

    public static final String TEST_TAG = "autodata_tag";

    /**
     * 追加元数据
     *
     * @param view : 传入的要设置数据的view
     * @param data : 传入的设置的元数据
     */

    public static void appendData(View view, Map<String, Object> data) {
        // Null view or null map is ignored, so an earlier appended map stays in place.
        if (view == null || data == null)
            return;

        // Replaces any earlier map. click merges it after the JSON fields, so an appended key
        // overrides a JSON field with the same name.
        view.setTag(APPEND_DATA, data);
    }

    /**
     * 手动设置viewTag
     *
     * @param view
     * @param viewTag
     */
    public static void setViewTag(View reference, View view, String viewTag) {
        // Copies the list-view reference from another view, so bindListShowData(View, IdAnalyse)
        // can find the list view through this one.
        if (reference != null) {
            view.setTag(LIST_SHOW_VIEW_TAG, reference.getTag(LIST_SHOW_VIEW_TAG));
        }
        setViewTag(view, viewTag);
    }

    public static void setViewTag(View view, String viewTag) {
        // This string is the lookup key in two places: into DataCenter data inside click, and into
        // the nezha object inside manualBindNezhaData and bindListShowData(View, IdAnalyse).
        view.setTag(com.valsaro.minebex.automation.ViewBindHelper.AUTO_DATA_TAG, viewTag);
    }

    /**
     * 手动设置viewTag
     *
     * @param view
     * @param viewTag
     * @param jsonObject
     */
    public static void setViewTagWithData(View view, String viewTag, JsonObject jsonObject) {
        // Order matters: manualBindNezhaData reads the key from AUTO_DATA_TAG, so the tag must be
        // set before the call.
        setViewTag(view, viewTag);
        manualBindNezhaData(view, jsonObject);
    }

    /**
     * 点击响应
     *
     * @param view
     */
    @SuppressWarnings("unchecked")
    static void click(View view) {
        // All failures, including ClassCastException from tags holding unexpected types, end in
        // the catch below, so a click never throws.
        try {
            if (isOpenTest) {
                AutoDataLogger.getInstance().log(TEST_TAG, "open auto data test log!");
            }
            isCartEvent = false;
            // View-bound data takes priority; the per-context DataCenter data is used only when
            // nothing is bound on the view.
            JsonObject jsonObject = (JsonObject) view.getTag(TAG_ANALYSE);
            boolean isDataCenter = false;
            if (jsonObject == null) {
                // Data stored by processOuterUt for this context. isDataCenter switches the lookup
                // further down to the AUTO_DATA_TAG key.
                jsonObject = DataCenter.getInstance().getData(view.getContext());
                isDataCenter = true;
            }

            Object tagProperty = view.getTag(AUTO_DATA_TAG);
            // The cast throws for a non-String tag; the exception is caught and no event is
            // tracked.
            if (tagProperty != null && "购物车".equals((String) tagProperty)) {
                isCartEvent = true;
            }
            // With no data at all, nothing is tracked; cart clicks only log the whole DataCenter
            // map for inspection.
            if (jsonObject == null) {
                if (isCartEvent) {
                    AutoDataLogger.getInstance().log(TEST_TAG, "jsonObject == null; 购物车 not found nezha bind data;");
                    AutoDataLogger.getInstance().log(TEST_TAG, DataCenter.getInstance().getDataMap().toString());
                }
            } else {
                Map<String, Object> showMap = null;
                Map<String, Object> appendData = (Map<String, Object>) view.getTag(APPEND_DATA);
                if (!isDataCenter) {
                    // Set by manualBindItemData, which has already unwrapped the outer entry, so
                    // the bound object is sent as it is.
                    if (TextUtils.equals(ITEM_BIND_MANUAL_VALUE, (String) view.getTag(TAG_BIND_MANUAL))) {
                        showMap = transfer(jsonObject);
                        if (appendData != null && appendData.size() > 0) {
                            showMap.putAll(appendData);
                        }
                        EventTracker.getInstance().track("event_click", showMap);
                    } else if (TextUtils.equals(NORMAL_VIEW_BIND_MANUAL_VALUE, (String) view.getTag(TAG_BIND_MANUAL))) {
                        showMap = transfer(jsonObject);
                        if (appendData != null && appendData.size() > 0) {
                            showMap.putAll(appendData);
                        }
                        EventTracker.getInstance().track("event_click", showMap);
                    } else if (jsonObject.entrySet().size() == 1) {
                        for (Iterator it = jsonObject.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it.next();
                            JsonElement value = entry.getValue();
                            // Throws if the single value is not an object; the outer catch then
                            // swallows it and no event is sent.
                            JsonObject object = value.getAsJsonObject();
                            showMap = transfer(object);
                            if (appendData != null && appendData.size() > 0) {
                                showMap.putAll(appendData);
                            }
                            EventTracker.getInstance().track("event_click", showMap);
                        }

                    }
                } else {
                    // DataCenter data holds many entries. With tag "btn" and data
                    // {"btn":{...},"other":{...}}, only the "btn" object is sent; an empty key or
                    // a missing entry sends nothing.
                    String key = (String) view.getTag(AUTO_DATA_TAG);
                    if (!TextUtils.isEmpty(key)) {
                        JsonObject value = jsonObject.getAsJsonObject(key);
                        if (value != null) {
                            showMap = transfer(value);
                            if (appendData != null && appendData.size() > 0) {
                                showMap.putAll(appendData);
                            }
                            EventTracker.getInstance().track("event_click", showMap);
                        }
                    }
                }

                // In debug mode, a toast shows each sent key and value, or reports that nothing
                // was sent when showMap stayed null or empty.
                if (com.valsaro.minebex.automation.AutoDataManager.INSTANCE.debug) {
                    if (showMap == null || showMap.isEmpty()) {
                        Toast.makeText(view.getContext(), "无track_id数据", Toast.LENGTH_SHORT).show();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (Entry<String, Object> entry : showMap.entrySet()) {
                            builder.append(entry.getKey() + ": " + entry.getValue() + "\n");
                        }
                        Toast.makeText(view.getContext(), builder.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "click() method ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null both for null input and when parsing fails or the root is not an object,
     * because neZhaJson is assigned only after a successful parse.
     */
    private static JsonObject getNezhaJson(String responseData) {
        JsonObject neZhaJson = null;
        if (responseData == null) {
            return null;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
            neZhaJson = getNeZhaJson(jsonObject);
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "getNezhaJson(String response) method ; e:" + e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return neZhaJson;
    }

    /**
     * Collects "nezha" entries from this object and from every nested object, recursively. Arrays
     * are not searched.
     */
    private static JsonObject getNeZhaJson(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JsonObject neZhaJsonObject = new JsonObject();
        try {
            JsonObject neZhaObject = jsonObject.getAsJsonObject(NEZHA_STR);
            if (neZhaObject != null) {
                for (Entry<String, JsonElement> entry : neZhaObject.entrySet()) {
                    // The first key seen wins, so this level's own nezha entries beat nested ones.
                    // For example, {"nezha":{"a":1},"d":{"nezha":{"a":2,"b":3}}} yields
                    // {"a":1,"b":3}.
                    if (!neZhaJsonObject.has(entry.getKey())) {
                        neZhaJsonObject.add(entry.getKey(), entry.getValue());
                    }
                }
            }

            // Every object-valued field is searched, including the "nezha" object itself. Keys
            // already collected are skipped, so deeper duplicates never replace earlier ones.
            for (Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                JsonElement value = entry.getValue();
                if (value instanceof JsonObject) {
                    JsonObject jsonEntryObject = getNeZhaJson((JsonObject) value);
                    if (jsonEntryObject != null) {
                        for (Entry<String, JsonElement> jsonObjectEntry : jsonEntryObject.entrySet()) {
                            if (!neZhaJsonObject.has(jsonObjectEntry.getKey())) {
                                neZhaJsonObject.add(jsonObjectEntry.getKey(), jsonObjectEntry.getValue());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "getNeZhaJson(JsonObject jsonObject) method ; e:" + e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // Returns an empty object, not null, when nothing is found; after an exception it returns
        // whatever was collected before the failure.
        return neZhaJsonObject;
    }

    @Deprecated
    public static void processOuterUt(Activity activity, JsonObject jsonObject) {
        if (activity == null || jsonObject == null) {
            return;
        }
        DataCenter.getInstance().putData(activity, jsonObject);
    }

    public static void processOuterUt(Activity activity, String responseData) {
        if (activity == null || TextUtils.isEmpty(responseData)) {
            return;
        }
        // null here only means parsing failed. A response with no nezha data still yields an empty
        // object, and that empty object is stored.
        JsonObject neZhaJson = getNezhaJson(responseData);
        if (neZhaJson == null) {
            return;
        }
        DataCenter.getInstance().putData(activity, neZhaJson);
    }

    public static void bindListShowData(View view, String responseData) {
        // Defaults to discarding list-show data already on the view.
        bindListShowData(view, responseData, false);
    }

    @SuppressWarnings("unchecked")
    public static void bindListShowData(View view, String responseData, boolean retainExistsKeeyData) {
        // The reset happens before the response is checked, so an empty or unparsable response
        // still clears old data unless retaining was asked for.
        if (!retainExistsKeeyData && view != null) {
            view.setTag(LIST_SHOW_TAG, new LinkedHashMap<List<String>, JsonObject>());
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(responseData)) {
            return;
        }
        try {
            Map<List<String>, JsonObject> listShowTrackData = processListShow(responseData);
            Map<List<String>, JsonObject> viewTagData = null;
            viewTagData = (Map<List<String>, JsonObject>) view.getTag(LIST_SHOW_TAG);
            if (viewTagData != null) {
                if (listShowTrackData != null && listShowTrackData.size() > 0) {
                    // processListShow returns at most one entry. Because the keys are Lists, an
                    // equal id list replaces the earlier value rather than adding a new entry.
                    List<String> key = listShowTrackData.keySet().iterator().next();
                    JsonObject value = listShowTrackData.values().iterator().next();
                    viewTagData.put(key, value);
                }
            } else {
                // Reached only when retaining and the view has no map yet; the new map is stored
                // only if it has content.
                if (listShowTrackData != null && listShowTrackData.size() > 0) {
                    view.setTag(LIST_SHOW_TAG, listShowTrackData);
                }

            }
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "bindListShowData(View view, String repsonseData) method ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Copies only the entries whose key ends in "-2", which is the same suffix processListShow
     * uses to pick the list configuration.
     */
    private static JsonObject getListshowJsonObj(JsonObject jsonObject) {
        JsonObject listShowJson = new JsonObject();
        Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, JsonElement> element = iterator.next();
            if (element.getKey().endsWith("-2")) {
                listShowJson.add(element.getKey(), element.getValue());
            }
        }
        return listShowJson;
    }


    /**
     * 查找包含nz_list_id的json对象
     *
     * @param responseData
     * @return
     */
    private static Map<List<String>, JsonObject> processListShow(String responseData) {
        Map<List<String>, JsonObject> mapData = new LinkedHashMap<List<String>, JsonObject>();
        try {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
                // Only responses with a top-level "nezha" object produce data; others return an
                // empty map.
                if (jsonObject.has("nezha")) {
                    JsonObject neZhaObject = jsonObject.getAsJsonObject("nezha");
                    // page_track_data is read from the response root, not from nezha. When it is
                    // missing or JSON null, "default" is used instead.
                    JsonElement jsonElement = jsonObject.get(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR);
                    String pageTrackData = "";
                    if (jsonElement == null || jsonElement.isJsonNull()) {
                        pageTrackData = "default";
                    } else {
                        pageTrackData = jsonElement.getAsString();
                    }
                    JsonObject jsonEntryObject = null;
                    for (Iterator<Entry<String, JsonElement>> iterator = neZhaObject.entrySet().iterator(); iterator.hasNext(); ) {
                        Entry<String, JsonElement> entry = iterator.next();
                        String key = entry.getKey();
                        // The first nezha entry whose key ends in "-2" is taken as the list
                        // configuration, and later matches are ignored. addProperty changes that
                        // parsed object, so the stored configuration carries page_track_data.
                        if (key.endsWith("-2")) {
                            jsonEntryObject = entry.getValue().getAsJsonObject();
                            jsonEntryObject.addProperty(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR, pageTrackData);
                            break;
                        }
                    }

                    if (jsonEntryObject != null) {
                        // A missing nz_list_nodes or nz_list_id field throws here; the catch then
                        // returns the map still empty.
                        String nodes = jsonEntryObject.get(NEZHA_LISTSHOW_NODE_STR).getAsString();
                        String listKey = jsonEntryObject.get(NEZHA_LISTSHOW_ID_STR).getAsString();
                        if (TextUtils.isEmpty(nodes) || TextUtils.isEmpty(listKey)) {
                            return mapData;
                        }

                        List<String> list = new ArrayList<String>();
                        // nodes is a comma-separated path from the root to the items. "data,list"
                        // reads the root array "data", then each element's "list".
                        String[] nameArr = nodes.split(",");
                        List<JsonElement> itemList = null;

                        int size = nameArr.length;
                        if (size > 0) {
                            // The first node must be a top-level array, or this throws. With a
                            // single node the loop never runs, and an empty id list is stored.
                            jsonElement = jsonObject.getAsJsonArray(nameArr[0]);
                            List<JsonElement> rootJson = new ArrayList<JsonElement>();
                            rootJson.add(jsonElement);
                            // Each step replaces the current set of elements with their children
                            // named nameArr[i]; a missing child becomes a null element.
                            for (int i = 1; i < size; i++) {
                                itemList = new ArrayList<JsonElement>();
                                for (JsonElement json : rootJson) {
                                    itemList.addAll(parseJsonNode(json, nameArr[i]));
                                }
                                rootJson.clear();
                                // Only the last level is turned into strings of the form "<value
                                // of nz_list_id>|<item_track_data or empty>".
                                if (i == size - 1) {
                                    for (JsonElement element : itemList) {
                                        if (element instanceof JsonObject) {
                                            String itemTrackData = "";
                                            JsonElement trackElement = ((JsonObject) element).get(NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR);
                                            if (trackElement != null && !trackElement.isJsonNull()) {
                                                itemTrackData = trackElement.getAsString();
                                            }
                                            list.add(((JsonObject) element).get(listKey).getAsString() + "|" + itemTrackData);
                                        } else if (element instanceof JsonArray) {
                                            for (int j = 0, length = ((JsonArray) element).size(); j < length; j++) {
                                                JsonObject e = ((JsonArray) element).get(j).getAsJsonObject();
                                                String itemTrackData = "";
                                                JsonElement trackElement = e.get(NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR);
                                                if (trackElement != null && !trackElement.isJsonNull()) {
                                                    itemTrackData = trackElement.getAsString();
                                                }
                                                list.add(e.get(listKey).getAsString() + "|" + itemTrackData);
                                            }
                                        } else if (element == null) {
                                            list.add("accounting_position");
                                        }
                                    }
                                }
                                rootJson = itemList;
                            }
                        }
                        mapData.put(list, jsonEntryObject);
                    }
                }

            } catch (Exception e) {
                AutoDataLogger.getInstance().log(TEST_TAG, "processListShow(String responseData) method ; e:" + e.toString());
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return mapData;
    }

    /**
     * An object yields exactly one entry, which is null when the node is absent. An array yields
     * one entry per element, and each element must be an object or this throws. Any other element
     * yields an empty list.
     */
    private static List<JsonElement> parseJsonNode(JsonElement jsonElement, String nodeName) {

        List<JsonElement> list = new ArrayList<JsonElement>();
        if (jsonElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonElement;
            JsonElement object = jsonObject.get(nodeName);
            list.add(object);
        } else if (jsonElement instanceof JsonArray) {
            JsonArray jsonArr = (JsonArray) jsonElement;
            for (int i = 0; i < jsonArr.size(); i++) {
                JsonElement objElement = jsonArr.get(i);
                JsonObject jsonObject = objElement.getAsJsonObject();
                JsonElement serchElement = jsonObject.get(nodeName);
                list.add(serchElement);
            }
        }
        return list;
    }

    /**
     * 传入bean
     *
     * @param view
     * @param analyse
     */
    @Deprecated
    public static void bindClick(View view, IdAnalyse analyse) {
        if (view == null || analyse == null) {
            return;
        }
        try {
            // Clearing when there is no nezha data stops click from reusing an object bound to
            // this view earlier.
            if (analyse.getNeZha() != null) {
                bindClick(view, analyse.getNeZha());
            } else {
                clearTag(view);
            }
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "bindClick(View view, IdAnalyse item) method ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 传入View与对象实体，通过反射取数据，性能较差，慎用
     */
    public static void bindItemClick(View view, Object item) {
        try {
            if (view == null || item == null) {
                return;
            }

            // Only IdAnalyse items are handled; any other object leaves the view unchanged.
            if (item instanceof IdAnalyse) {
                if (((IdAnalyse) item).getNeZha() != null) {
                    bindClick(view, ((IdAnalyse) item).getNeZha());
                } else {
                    long start = System.currentTimeMillis();
                    // Reflection is used only when getNeZha() returns null, and its duration is
                    // logged. A null result leaves the existing tag in place rather than clearing
                    // it.
                    JsonObject jsonObject = reflectNeZhaData(item, null);
                    long end = System.currentTimeMillis();
                    Log.d("ViewBindHelper", "get nezha data cost:"+ (end - start));
                    if (jsonObject != null) {
                        bindClick(view, jsonObject);
                    }
                }
            }

        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "bindItemClick(View view, Object item) method ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 手动绑定item列表
     */
    public static void manualBindItemData(View view, JsonObject jsonObject) {
        if (view == null || jsonObject == null) {
            return;
        }
        try {
            JsonObject realObj = null;
            Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();

            // Unwraps the first entry's value: {"k":{"a":1},"j":{...}} binds {"a":1} and ignores
            // "j". An empty object is bound as it is. A non-object first value throws and is
            // caught.
            if (iterator.hasNext()) {
                Entry<String, JsonElement> element = iterator.next();
                realObj = element.getValue().getAsJsonObject();
            } else {
                realObj = jsonObject;
            }
            // The marker is set before binding, so click sends this object directly instead of
            // applying the single-entry unwrapping.
            view.setTag(TAG_BIND_MANUAL, ITEM_BIND_MANUAL_VALUE);
            bindClick(view, realObj);
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "manualBindItemData(View view, JsonObject jsonObject) method ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 手动绑定非item列表
     */
    public static void manualBindNezhaData(View view, JsonObject jsonObject) {
        if (view == null || jsonObject == null) {
            return;
        }
        try {
            // The key comes from setViewTag and selects which entry of the passed nezha object
            // this view reports.
            String key = (String) view.getTag(AUTO_DATA_TAG);
            view.setTag(TAG_BIND_MANUAL, NORMAL_VIEW_BIND_MANUAL_VALUE);
            // When the key has no entry, getAsJsonObject returns null and nothing is bound, but
            // the normal-view marker set just above remains.
            bindClick(view, jsonObject.getAsJsonObject(key));
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "manualBindNezhaData(View view, JsonObject jsonObject) ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void manualBindNezhaData(View view, IdAnalyse original) {
        if (view == null || original == null) {
            return;
        }
        // A null getNeZha() makes this call return at once; list-show binding still runs, but it
        // also needs that nezha data and so records nothing.
        manualBindNezhaData(view, original.getNeZha());
        bindListShowData(view, original);
    }

    @SuppressWarnings("unchecked")
    public static void bindListShowData(View view, IdAnalyse original) {
        if (view == null || original == null)
            return;
        try {
            // Needs the key set by setViewTag; without it no list-show data is recorded.
            String key = (String) view.getTag(AUTO_DATA_TAG);
            String listShowVal = null;
            if (TextUtils.isEmpty(key)) {
                return;
            }
            JsonObject nezhaObj = getNeZhaByKey(original.getNeZha(), key);
            // Only nezha entries that declare nz_list_id take part in list-show tracking.
            if (nezhaObj != null && nezhaObj.has(NEZHA_LISTSHOW_ID_STR)) {
                // The group name is page_track_data when it is present and non-empty. Otherwise it
                // is nz_page followed by "pageTrackData", for example "home" gives
                // "homepageTrackData", or just "pageTrackData" when nz_page is absent.
                if (nezhaObj.has(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR)) {
                    listShowVal = nezhaObj.get(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR).getAsString();
                }
                if (TextUtils.isEmpty(listShowVal)) {
                    String pageStr = null;
                    if (nezhaObj.has(NEZHA_LISTSHOW_PAGE_STR)) {
                        pageStr = nezhaObj.get(NEZHA_LISTSHOW_PAGE_STR).getAsString();
                    }
                    if (TextUtils.isEmpty(pageStr)) {
                        listShowVal = "pageTrackData";
                    } else {
                        StringBuilder builder = new StringBuilder();
                        listShowVal = builder.append(pageStr).append("pageTrackData").toString();
                    }
                }
                // The list view is found through the reference copied by setViewTag(reference,
                // view, tag); without it nothing is recorded.
                View listViewRef = (View) view.getTag(LIST_SHOW_VIEW_TAG);
                if (listViewRef == null) {
                    return;
                }
                // The whole item is serialized to JSON so that its own fields can supply the list
                // id and item_track_data.
                JsonObject childItemObject = new JsonParser().parse(JsonUtil.toJson(original)).getAsJsonObject();
                if (childItemObject != null) {

                    HashMap<String, JsonObject> nezhaMap = (HashMap<String, JsonObject>) listViewRef.getTag(LIST_SHOW_KEY_FOR_NEZHA);
                    if (nezhaMap == null) {
                        nezhaMap = new HashMap<String, JsonObject>();
                        listViewRef.setTag(LIST_SHOW_KEY_FOR_NEZHA, nezhaMap);
                    }
                    // Only the first nezha object seen for each key is kept on the list view.
                    if (!nezhaMap.containsKey(key)) {
                        nezhaMap.put(key, nezhaObj);
                    }


                    // Data on the list view is laid out as nezha key, then group name in insertion
                    // order, then the list of "id|trackData" strings.
                    HashMap<String, LinkedHashMap<String, List<String>>> listShowTrackData = (HashMap<String, LinkedHashMap<String, List<String>>>) listViewRef.getTag(LIST_SHOW_TAG);
                    if (listShowTrackData == null) {
                        listShowTrackData = new HashMap<String, LinkedHashMap<String, List<String>>>();
                        listViewRef.setTag(LIST_SHOW_TAG, listShowTrackData);
                    }
                    if (!listShowTrackData.containsKey(key)) {
                        listShowTrackData.put(key, new LinkedHashMap<String, List<String>>());
                    }
                    LinkedHashMap<String, List<String>> linkedHashMap = listShowTrackData.get(key);
                    if (!linkedHashMap.containsKey(listShowVal)) {
                        linkedHashMap.put(listShowVal, new ArrayList<String>());
                    }
                    List<String> list = linkedHashMap.get(listShowVal);
                    // nz_list_id names the id field. Its value is looked up in the nezha object
                    // first, then in the item. For example, "pid" with item
                    // {"pid":"9","item_track_data":"t"} gives "9|t".
                    String listIdKey = nezhaObj.get(NEZHA_LISTSHOW_ID_STR).getAsString();
                    String listIdVal = "";
                    if (nezhaObj.get(listIdKey) == null) {
                        if (childItemObject.get(listIdKey) == null) {
                            listIdVal = "";
                        } else {
                            listIdVal = childItemObject.get(listIdKey).getAsString();
                        }
                    } else {
                        listIdVal = nezhaObj.get(listIdKey).getAsString();
                    }
                    String itemTrackData = childItemObject.get(NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR) == null ? "" : childItemObject.get(NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR).getAsString();
                    // Items with an empty id are skipped. Repeated binding of the same item adds
                    // nothing, because contains filters duplicates.
                    if (!TextUtils.isEmpty(listIdVal)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(listIdVal).append("|").append(itemTrackData);
                        if (!list.contains(builder.toString())) {
                            list.add(builder.toString());
                        }
                    }
                }

            }
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "bindListShowData(View view, IdAnalyse idAnalyse) ; e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The loop steps to the superclass before testing, so only subclasses of MineBexBaseModel are
     * matched and any other class yields null. When mNeZha is null, only the item's own declared
     * fields are searched for IdAnalyse children. The first child that yields data wins.
     */
    private static JsonObject reflectNeZhaData(Object item, Object prevItem) {
        if (item == null) {
            return null;
        }
        try {
            JsonObject jsonObject = null;
            Class clazz = item.getClass();
            // walk up to MineBexBaseModel or stop at Object
            do {
                clazz = clazz.getSuperclass();
            } while (!clazz.getName().equals("com.valsaro.minebex.model.MineBexBaseModel")
                    && !clazz.getName().equals("java.lang.Object"));
            if (clazz.getName().equals("com.valsaro.minebex.model.MineBexBaseModel")) {
                // Throws NoSuchFieldException if the field is absent; the catch then returns null.
                Field field = clazz.getDeclaredField("mNeZha");
                if (!field.isAccessible())
                    field.setAccessible(true);
                jsonObject = (JsonObject) field.get(item);
                if (jsonObject == null) {
                    // Only fields declared on the item's own runtime class are scanned, not
                    // inherited ones.
                    Field[] fields = item.getClass().getDeclaredFields();
                    for (Field field1 : fields) {
                        if (!field1.isAccessible())
                            field1.setAccessible(true);
                        Object childItem = field1.get(item);
                        if (childItem instanceof IdAnalyse) {
                            // Skipping prevItem stops the search from going straight back into the
                            // parent that led here.
                            if (item != null && childItem != prevItem) {
                                jsonObject = reflectNeZhaData(childItem, item);
                                if (jsonObject != null) {
                                    return jsonObject;
                                }
                            }
                        }
                    }
                }
            }
            return jsonObject;
        } catch (Exception e) {
            AutoDataLogger.getInstance().log(TEST_TAG, "reflectNeZhaData() method ; e:" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A value under the key that is not an object throws IllegalStateException, which the caller's
     * catch handles.
     */
    private static JsonObject getNeZhaByKey(JsonObject neZha, String key) {
        if (neZha != null && neZha.has(key)) {
            return neZha.get(key).getAsJsonObject();
        } else {
            return null;
        }
    }

    /**
     * 元数据转为map格式
     *
     * @param jsonObject
     * @return
     */
    private static Map<String, Object> transfer(JsonObject jsonObject) {
        // A null object gives an empty map, never null, so callers can putAll into it.
        Map<String, Object> showMap = new HashMap<>();
        if (jsonObject != null) {

            for (Iterator<Entry<String, JsonElement>> it = jsonObject.entrySet().iterator(); it
                    .hasNext(); ) {
                Entry<String, JsonElement> entry = it.next();
                JsonElement element = entry.getValue();
                // Values stay JsonElements and are not unwrapped. A string field {"a":"x"} maps to
                // a JsonPrimitive, whose toString in the debug toast includes the quotes.
                showMap.put(entry.getKey(), element);
            }
        }
        return showMap;
    }

    /**
     * 设置数据
     *
     * @param jsonObjectData
     */
    private static void bindClick(View view, JsonObject jsonObjectData) {
        // Null data is ignored and leaves any earlier tag in place; clearTag exists for explicit
        // removal.
        if (view == null || jsonObjectData == null) {
            return;
        }
        view.setTag(TAG_ANALYSE, jsonObjectData);
    }

    private static void clearTag(View view) {
        view.setTag(TAG_ANALYSE, null);
    }

    /**
     * 清除context对应的UT数据
     */
    public static void removeBindData(Context context) {
        // Drops the data processOuterUt stored for this context, so later clicks in it no longer
        // fall back to that data.
        DataCenter.getInstance().removeData(context);
    }

}
