/*
 * Adds or removes a calendar reminder on a page's request. The JSON payload is parsed into a
 * CalendarRemindItem, and then, on a context that is a PermissionRequester, calendar read and
 * write permission is checked. onGranted dispatches on mOperateType to CalendarReminder and
 * answers with {"result": boolean}. Denial or never-ask-again only shows a calendar hint and does
 * not answer the page, and a context that is not a PermissionRequester gets a failed error.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.content.Context;
import android.webkit.WebView;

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

import org.json.JSONObject;

public class HybridActionHandleRemind implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, final Context context, final ActionCallback callback) {
        CalendarRemindItem attr = null;
        try {
            // If parsing throws, the page is told "参数错误" (parameter error), attr stays null and
            // the permission flow still runs, where a null reminder is answered again with result
            // false.
            attr = GsonUtils.fromJsonSafe(jsonObject.toString(), CalendarRemindItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.actionDidFinish(null, "参数错误");
        }

        final CalendarRemindItem reminder = attr;

        // The context must implement PermissionRequester to run the permission dialog; otherwise
        // the action fails immediately below.
        if (context != null && context instanceof PermissionRequester) {
            ((PermissionRequester) context).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (callback != null) {
                        if (reminder == null) {
                            returnHybridResult(false, callback);
                        } else {
                            try {
                                // Only "add" and "delete" are handled; any other operate type
                                // completes without invoking the callback.
                                if ("add".equals(reminder.mOperateType)) {
                                    boolean isGranted = CalendarReminder.addReminder(BaseUtils.getActivity(context), reminder);
                                    // The boolean from CalendarReminder is sent as the result, for
                                    // example {"result":true} when the reminder was written.
                                    returnHybridResult(isGranted, callback);
                                } else if ("delete".equals(reminder.mOperateType)) {
                                    boolean isGranted = CalendarReminder.removeReminder(BaseUtils.getActivity(context), reminder);
                                    returnHybridResult(isGranted, callback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                returnHybridResult(false, callback);
                            }
                        }
                    }
                }

                @Override
                public void onDenied() {
                    PermissionUtils.showPermissionHint(BaseUtils.getActivity(context), R.string.string_permission_calendar);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showPermissionHint(BaseUtils.getActivity(context), R.string.string_permission_calendar);
                }
            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

    /**
     * Wraps any value under the "result" key, for example false becomes {"result":false}, and
     * always finishes without an error.
     */
    private void returnHybridResult(Object resultObj, ActionCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", resultObj);
        } catch (Exception e) {
        }
        callback.actionDidFinish(null, jsonObject);
    }
}
