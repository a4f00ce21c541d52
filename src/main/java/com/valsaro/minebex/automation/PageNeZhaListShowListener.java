/*
 * Reports "list_show" analytics events for one list view. Item-id groups and per-group track data
 * are stored as tags on the view. When the page stops, or when reportListShow is called, each
 * group becomes one event. Its params merge the page params, that group's track data and a "list"
 * array; afterwards the tags are replaced with empty maps. On page start, a RecyclerView with a
 * TrackableAdapter is rebound.
 */
package com.valsaro.minebex.automation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.minebex.common.analyse.Analytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.analyse.ListPosition;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageListener;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.recyclerview.TrackableAdapter;
import com.valsaro.weiyou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 埋点 ListShow 页面埋点数据传输
 * list_show
 */

public class PageNeZhaListShowListener implements PageListener {
    //该页面 展示需上报数据的列表
    protected WeakReference<View> mWeakReference;

    /**
     * Token used by the one-argument constructor, so listeners built that way for the same view
     * share one ListPosition.
     */
    private static final String DEFAULT_TOKEN = "one";

    private ListPosition mLocationRecord;

    /**
     * ListPosition per view and token, shared by every listener built for that pair; weak keys let
     * entries go once the view is collected.
     */
    private static WeakHashMap<Object, HashMap<Object, ListPosition>> sLocationRecord = new WeakHashMap<>();

    public PageNeZhaListShowListener(View view) {
        this(view, DEFAULT_TOKEN);
    }

    /**
     * Creates the view's map and the token's ListPosition(0) only when absent, so a second
     * listener reuses the existing position instead of restarting it.
     */
    public PageNeZhaListShowListener(View view, String token) {

        mWeakReference = new WeakReference<View>(view);
        if (sLocationRecord.get(view) == null) {
            sLocationRecord.put(view, new HashMap<Object, ListPosition>());
        }
        if (sLocationRecord.get(view).get(token) == null) {
            sLocationRecord.get(view).put(token, new ListPosition(0));
        }
        mLocationRecord = sLocationRecord.get(view).get(token);
    }

    /**
     * 复位本地数据
     */
    public void resetData() {
        View view = mWeakReference.get();
        if (view == null) return;
        // Tag keys are resource ids used only as unique keys; this map is what neZhaListShow reads
        // back as the id groups.
        view.setTag(R.color.cardview_light_background, new HashMap<Object, LinkedHashMap<String, List<String>>>());

        view.setTag(R.color.cardview_shadow_start_color, new HashMap<Object, JsonObject>());
        // Shared through sLocationRecord, so this also resets the position seen by other listeners
        // on the same view and token.
        mLocationRecord.setPosition(0);
    }

    @Override
    public void onPageStart(PageInfo pageInfo) {
        View view = mWeakReference.get();
        if (view == null) return;

        if (view instanceof RecyclerView) {
            reload((RecyclerView) view);
        }
    }

    private void reload(RecyclerView recyclerview) {
        if (recyclerview.getAdapter() instanceof TrackableAdapter) {
            TrackableAdapter adapter = (TrackableAdapter) recyclerview.getAdapter();
            // Turning off change animations keeps the full rebind below from cross-fading every
            // item.
            if (recyclerview.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // Rebinds every item so the adapter is run again for the new page visit.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPageStop(PageInfo pageInfo) {


        // Exceptions are only printed so a reporting failure cannot break page shutdown;
        // reportListShow has no such guard.
        try {
            neZhaListShow(pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报list_show数据
     */
    public void reportListShow() {
        PageInfo pageInfo = PageTracker.getInstance().getCurrentPageInfo();
        neZhaListShow(pageInfo);
    }

    /**
     * 上报list_show数据
     */
    private void neZhaListShow(final PageInfo pageInfo) {
        View view = mWeakReference.get();

        if (view == null) return;


        // Unchecked cast: the tag is assumed to hold group key → (track data string → ids); if
        // nothing was stored, nothing is reported and nothing is reset.
        HashMap<String, LinkedHashMap<String, List<String>>> baseData = (HashMap<String, LinkedHashMap<String, List<String>>>) view
                .getTag(R.color.cardview_light_background);

        if (baseData != null) {

            HashMap<Object, JsonObject> pageTrackData = (HashMap<Object, JsonObject>) view
                    .getTag(R.color.cardview_shadow_start_color);


            for (Map.Entry<String, LinkedHashMap<String, List<String>>> arrayByTrackData : baseData
                    .entrySet()) {
                LinkedHashMap<String, List<String>> arrayById = arrayByTrackData.getValue();

                // 拼装参数 (a copy: the page's own params must not keep this group's list and data)
                Map<String, Object> params = new HashMap<>(pageInfo.getParams());

                // A null or empty router falls back to the current page's router.
                if (params.get("router") == null || params.get("router") instanceof String && TextUtils.isEmpty((String) params.get("router"))) {
                    params.put("router", PageTracker.getInstance().getCurrentPageInfo().router);
                }

                String item = arrayByTrackData.getKey();

                JsonObject positionTrackData = null;

                if (pageTrackData != null) {
                    positionTrackData = pageTrackData.get(item);

                    if (positionTrackData != null) {
                        // The group's JSON fields are added as JsonElement values and override
                        // page params with the same key.
                        params.putAll(transfer(positionTrackData));
                    }
                }

                // 组装 list 参数，非空时上报
                if (neZhaAnalyseIds(params, arrayById)) {
                    // 上行数据
                    Analytics.getInstance().track("list_show", params);
                }
            }
            // Runs once after all groups, so the same ids are not reported again on the next stop.
            resetData();
        }
    }


    /**
     * Fills params "list" with one {ids, track_data} map per entry and returns false when every id
     * list was empty, so no event is sent.
     */
    private boolean neZhaAnalyseIds(Map params, LinkedHashMap<String, List<String>> infoTrackingMapTmp) {

        List<Map<String, String>> jsonArray = new ArrayList<>();


        for (Map.Entry<String, List<String>> entry : infoTrackingMapTmp.entrySet()) {
            List<String> ids = entry.getValue();

            Map<String, String> jsonObject = new HashMap<>();
            StringBuilder strIds = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                // Each id gets a trailing comma: ids ["a","b"] become "a,b,".
                strIds.append(ids.get(i)).append(",");
            }
            // An empty id list yields an empty builder, so that entry is left out.
            if (strIds.length() == 0) continue;
            String keyStr = entry.getKey();
            jsonObject.put("ids", strIds.toString());
            // Keys containing "pageTrackData" are sent with an empty track_data.
            jsonObject.put("track_data", keyStr.contains("pageTrackData") ? "" : keyStr);
            jsonArray.add(jsonObject);
        }
        params.put("list", jsonArray);
        return jsonArray.size() != 0;
    }


    /**
     * Copies a JsonObject's top-level fields into a map as raw JsonElements; a null object gives
     * an empty map.
     */
    private static Map<String, Object> transfer(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (jsonObject != null) {
            Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                JsonElement value = entry.getValue();

                map.put(entry.getKey(), value);
            }
        }
        return map;
    }

}
