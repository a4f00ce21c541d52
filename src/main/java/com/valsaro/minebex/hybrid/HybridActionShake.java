/*
 * Waits for the user to shake the device and reports it to the page once. doAction registers an
 * accelerometer listener that turns readings into a speed value. The first reading above the
 * threshold vibrates the device, plays a ringtone, unregisters the listener and finishes the
 * callback. For a HybridHost host, the waiting listener is kept with its SensorManager and Sensor
 * so that onPause can unregister it and onResume can register it again.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 摇一摇
 */
public class HybridActionShake implements HybridAction, HybridCallback.PauseListener, HybridCallback.ResumeListener {

    protected boolean isPaused;
    // The listener still waiting for a shake: off while the page is paused, on again when it resumes.
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener waiting;

    @Override
    public void onPause(Activity activity) {
        // Only a listener that is still waiting is touched; after a shake, waiting is null and
        // pause or resume does nothing.
        if (waiting != null) {
            sensorManager.unregisterListener(waiting);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (waiting != null) {
            sensorManager.registerListener(waiting, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, final Context context, final ActionCallback callback) {
        SensorManager mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorMgr != null) {
            Sensor mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Each call builds its own listener, so its last readings and times start at zero, and
            // a zero lastTime lets the first event pass the 100 ms gate.
            SensorEventListener listenerWrapper = new SensorEventListener() {
                float lastX;
                float lastY;
                float lastZ;
                long lastTime;
                long lastShakeTime;

                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    float newX = sensorEvent.values[0];
                    float newY = sensorEvent.values[1];
                    int typeSensor = sensorEvent.sensor.getType();
                    long currentTime = System.currentTimeMillis();
                    if (typeSensor == Sensor.TYPE_ACCELEROMETER) {
                        // Readings less than or exactly 100 ms after the last accepted one are
                        // dropped, so diffTime is always above 100.
                        if (currentTime - lastTime > 100) {
                            long diffTime = (currentTime - lastTime);
                            // deltaX and deltaY hold the raw x and y values and deltaZ the
                            // absolute z value. lastZ is saved the same way, so z is compared by
                            // magnitude only.
                            float deltaX = sensorEvent.values[0];
                            float deltaY = sensorEvent.values[1];
                            float deltaZ = Math.abs(sensorEvent.values[2]);
                            lastTime = currentTime;
                            float speed = 0;
                            // While lastX is 0, as on the first accepted reading, speed stays 0.
                            // For example, a sum change of 12 over 120 ms gives 12 / 120 * 10000 =
                            // 1000, which is above the 950 threshold.
                            if (lastX != 0) {
                                speed = Math.abs(deltaX + deltaY + deltaZ - lastX - lastY - lastZ) / diffTime * 10000;
                            }

                            if (speed > 950) {
                                // A shake within 1000 ms of the previous one is ignored.
                                if (currentTime - lastShakeTime > 1000) {
                                    lastShakeTime = currentTime;
                                    if (!isPaused) {
                                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(200);

                                    }
                                    // A failure while playing the ringtone is swallowed so the
                                    // shake is still reported.
                                    try {
                                        playRingtone();
                                    } catch (Exception e) {
                                    }

                                    // Unregistering and clearing waiting make the action finish
                                    // once, and stop onResume from registering this listener
                                    // again.
                                    mSensorMgr.unregisterListener(this);
                                    waiting = null;
                                    callback.actionDidFinish(null, null);
                                }
                            }
                            lastX = newX;
                            lastY = newY;
                            lastZ = deltaZ;
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {
                }

                public void playRingtone() {
                    // The ringtone plays only when setting_shake_music is false or unset. A null
                    // player from create is skipped, and a started one releases itself on
                    // completion.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_shake_music", false)) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.hangout_ringtone);
                        if (mp != null) {
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();
                        }
                    }
                }
            };

            // A missing accelerometer or a failed registration falls through to the toast without
            // finishing the callback. Pause and resume tracking is set up only for HybridHost
            // contexts; elsewhere the listener keeps running until a shake.
            if (mSensor != null && mSensorMgr.registerListener(listenerWrapper, mSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                if (context instanceof HybridHost) {
                    sensorManager = mSensorMgr;
                    sensor = mSensor;
                    waiting = listenerWrapper;
                    ((HybridHost) context).addListener(this);
                }
                return;
            }

        }
        ToastUtils.showToast(R.string.not_found_sensor_listener);

    }
}
