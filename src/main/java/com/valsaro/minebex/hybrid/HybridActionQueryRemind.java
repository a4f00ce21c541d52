/*
 * Tells the page which calendar events carry reminders. doAction parses the data_array JSON into
 * CalendarRemindItem objects, then asks the hosting activity for calendar read and write
 * permission. Only when permission is granted does queryCalendarRemindInner run
 * CalendarReminder.checkReminders and send back a result object. A parse failure, a host that
 * cannot request permissions, or a refused permission ends the action with an error instead.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.model.calendar.CalendarRemindItem;
import com.valsaro.minebex.utils.CalendarReminder;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * h5根据日历id查询该日历是否设置了提醒，以及设置了什么样类型的提醒{@link CalendarRemindItem}.
 * 入参类型：data_array:[{"id":日历事件id1, "type": 日历事件提醒类型1}, "id":日历事件id2, "type": 日历事件提醒类型2},{"id":日历事件id3, "type": 日历事件提醒类型3}]
 */
public class HybridActionQueryRemind implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, final Context context, final ActionCallback callback) {
        String dataArrayJsonStr = jsonObject.optString("data_array");
        List<CalendarRemindItem> itemList = null;
        try {
            // If parsing throws, the action ends with an invalid-parameter error naming data_array
            // and goes no further.
            itemList = GsonUtils.fromJsonType(dataArrayJsonStr, new TypeToken<List<CalendarRemindItem>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            callback.actionDidFinish(HybridActionError.getInvalidParamError("data_array"), null);
            return;
        }
        // Permission checks need a PermissionRequester host; any other context, or null, gets a
        // failed error without querying.
        if (context != null && context instanceof PermissionRequester) {
            // The list is copied into a final local so the anonymous permission callback can
            // capture it.
            final List<CalendarRemindItem> remindItems = itemList;
            ((PermissionRequester) context).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    queryCalendarRemindInner(context, remindItems, callback);
                }

                // Denial and never-ask-again are handled the same way: a calendar permission
                // dialog is shown and the page gets a failed error.
                @Override
                public void onDenied() {
                    PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_calendar);
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_calendar);
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }
            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

    /**
     * 查询提醒信息, 返回结果 [false,true,false]顺序同调用参数
     */
    public void queryCalendarRemindInner(Context context, List<CalendarRemindItem> mItems, ActionCallback mCallback) {
        // With no callback there is nobody to report to, so the query is skipped.
        if (mCallback == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // A null or empty list answers {"result":[]} without touching the calendar.
        if (mItems == null || mItems.isEmpty()) {
            returnHybridResult(jsonArray, mCallback);
            return;
        }
        boolean[] result = CalendarReminder.checkReminders(BaseUtils.getActivity(context), mItems);

        // A null flag array from checkReminders is reported as an empty result. Otherwise the
        // flags are copied in array order, so [false,true] is sent as {"result":[false,true]}.
        if (result == null) {
            returnHybridResult(jsonArray, mCallback);
        } else {
            returnHybridResult(generateResultJsonArr(result), mCallback);
        }
    }

    /**
     * Converts the flag array to a JSONArray element by element; null or empty input yields an
     * empty array.
     */
    private JSONArray generateResultJsonArr(boolean[] result) {
        JSONArray jsonArray = new JSONArray();
        if (result != null && result.length > 0) {
            for (boolean res : result) {
                jsonArray.put(res);
            }
        }

        return jsonArray;
    }

    /**
     * Wraps any result under the "result" key and finishes the action successfully. A failed put
     * is ignored, which leaves the object without that key.
     */
    private void returnHybridResult(Object result, ActionCallback mCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
        } catch (Exception e) {}

        mCallback.actionDidFinish(null, json);
    }
}
