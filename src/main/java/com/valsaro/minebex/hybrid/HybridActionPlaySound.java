/*
 * Plays one of two bundled alert sounds for the web page. It reports completion to the page right
 * away, without waiting for playback to end. The name parameter picks the sound, and the
 * setting_shake_music preference decides whether it plays at all.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.compat.R;

import org.json.JSONObject;

/**
 * 播放提醒声音
 */
public class HybridActionPlaySound implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, final ActionCallback callback) {
        String name = jsonObject.optString("name");

        // Any name other than exactly "shake_failed", including a missing one (optString gives an
        // empty string), falls back to the success sound.
        int sound = R.raw.shake_success;

        if(TextUtils.equals(name, "shake_failed")){
            sound = R.raw.shake_failed;
        }

        MediaPlayer mp = MediaPlayer.create(context, sound);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.release();
                }
            }
        });

        // The sound plays only when setting_shake_music is false or unset. When it is true the
        // player is released at once, since no completion event would free it.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_shake_music", false)) {
            mp.start();
        } else {
            mp.release();
        }

        callback.actionDidFinish(null, null);
    }
}
