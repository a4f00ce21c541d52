package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.valsaro.minebex.net.RequestSender;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.request.UpdateShareStatusRequest;

/**
 * Poster dialog of a free-trial product (scene "free_trial"): the live-share poster dialog, and a
 * share marks the trial activity as shared (community.free.trial.share.add with extraData
 * "activity_id").
 */
public class FreeTrialDialog extends SceneLiveShareDialog {

    public FreeTrialDialog(Context context, Bitmap poster, SharePosterInfo info) {
        super(context, poster, info);
    }

    /** Tells the server the trial was shared; Gson reads a numeric id as a Double, so it is sent as a whole number. */
    @Override
    protected void onShared() {
        Object id = posterInfo != null && posterInfo.extraData != null ? posterInfo.extraData.get("activity_id") : null;
        if (id != null) {
            RequestSender.send(new UpdateShareStatusRequest().setActivityId(id instanceof Number ? String.valueOf(((Number) id).longValue()) : id.toString()));
        }
    }
}
