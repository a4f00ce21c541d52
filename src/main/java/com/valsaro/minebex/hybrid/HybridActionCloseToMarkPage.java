/*
 * Passes the caller's context to ActivityFinisher.finishOlderActivities and then reports "ok"
 * through the callback. What gets finished is decided there, and no request fields are read.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.activitystack.ActivityFinisher;

import org.json.JSONObject;

public class HybridActionCloseToMarkPage implements HybridAction {
  @Override
  public void doAction(JSONObject obj, WebView view, Context cxt, ActionCallback callback) {
    ActivityFinisher.finishOlderActivities(cxt);
    callback.actionDidFinish(null, "ok");
  }
}
