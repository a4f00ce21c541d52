/*
 * Android service that keeps the IM connection alive while a user session is valid. onCreate
 * builds an ImConnection, whose events come back through connectionEvents, and a ServiceHelper
 * that performs token fetching and login. A connection is attempted on service start, when the
 * network returns and when any activity resumes. Pausing an activity while logged in schedules a
 * disconnect after ImConfig's delay. All events and the disconnect timer run through one Handler
 * on the main thread, and events are passed on to the listeners registered by key.
 */
package com.valsaro.minebex.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.service.IMBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.packet.IQ;

public class MsgService extends IMBaseService {

    /**
     * Resets the token-request retry cap before each attempt, so every trigger gets a fresh
     * budget. An IMException from bad login data is printed and dropped.
     */
    public void reconnect(){
        serviceHelper.resetRetryCount();
        if (isConnected()) {
            return;
        }
        try {
            serviceHelper.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returned from onBind so a client bound in the same process can call the service directly.
     */
    public class LocalBinder extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    /** IM connection events, handed to the listeners on the main thread. */
    private final IMEventListener connectionEvents = new IMEventListener() {
        @Override public void onLogin() {
            // Posting to the handler keeps every write of loggedIn on the main thread, where the
            // lifecycle callbacks read it.
            handler.post(new Runnable() {
                @Override public void run() {
                    loggedIn = true;
                }
            });
        }

        @Override public void onMessage(final ChatMessage message) {
            handler.post(new Runnable() {
                @Override public void run() {
                    // Every registered listener receives each message. Iterating the
                    // ConcurrentHashMap does not fail if addListener runs at the same time.
                    for (IMEventListener listener : listeners.values()) {
                        listener.onMessage(message);
                    }
                }
            });
        }

        @Override public void onDisconnect() {
            handler.post(new Runnable() {
                @Override public void run() {
                    notifyDisconnected();
                }
            });
        }
    };

    /** Reconnects when a network comes back. */
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();

    /**
     * imConnection must exist before ServiceHelper is built around it. The network listener is set
     * before registerReceiver, so no broadcast arrives without one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        imConnection = new ImConnection(this, connectionEvents);
        serviceHelper = new ServiceHelper(imConnection);
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        netReceiver.setListener(new NetBroadcastReceiver.NetworkListener() {
            @Override public void onNetworkChanged(int networkType) {
                // Type 0 is NetBroadcastReceiver's value for no connection. Any other value, with
                // a valid session, triggers reconnect.
                if (networkType != 0 && AccountManager.isSessionValid()) {
                    reconnect();
                }
            }
        });
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Started by the app at start: connects when a user is logged in. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AccountManager.isSessionValid()) {
            reconnect();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then reconnects again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and lifecycle callbacks first, so no reconnect is triggered
        // while the connection is being torn down.
        unregisterReceiver(netReceiver);
        getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        disconnect();
        super.onDestroy();
    }

    /**
     * Registering a second listener under an existing key replaces the first.
     */
    public void addListener(String key, IMEventListener listener) {
        listeners.put(key, listener);
    }
    /**
     * 客户端接口
     */
    private IBinder binder = new LocalBinder();


    /**
     * Created while the service is being constructed, so it uses the main thread's looper.
     */
    private Handler handler = new Handler();
    private ImConnection imConnection;
    private ServiceHelper serviceHelper;
    /**
     * 保存未处理的IQ
     */
    private List<IQ> pendingIqs = new ArrayList<IQ>();
    /**
     * 登录成功后就保存在此
     */
    private boolean loggedIn = false;
    /**
     * 监听器集合
     */
    private ConcurrentHashMap<String, IMEventListener> listeners = new ConcurrentHashMap<String, IMEventListener>();
    /**
     * 当前界面是否处于前台
     */
    private boolean inForeground = false;
    private final ConcurrentLinkedQueue<ChatMessage> pendingMessages = new ConcurrentLinkedQueue<ChatMessage>();
    public boolean isConnected(){
        // Returns false until onCreate has built the connection.
        return imConnection==null?false:imConnection.isAuthenticated();
    }



    private Application.ActivityLifecycleCallbacks activityCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override public void onActivityStarted(Activity activity) {
                }

                // Resuming any activity cancels a pending disconnect and reconnects. For example,
                // pausing and then resuming four minutes later removes the ten-minute task and
                // keeps the connection.
                @Override public void onActivityResumed(Activity activity) {
                    inForeground = true;
                    if (AccountManager.isSessionValid()) {
                        // 取消断连任务
                        cancelDelayedDisconnect();
                        AppLogger.debug("MsgService", "onActivityResumed 检查登录情况");
                        reconnect();
                    }
                }

                @Override public void onActivityPaused(Activity activity) {
                    inForeground = false;
                    // No disconnect is scheduled when login never finished. Moving between two
                    // activities pauses one and resumes the other, which cancels the task at once.
                    if (loggedIn) {
                        scheduleDelayedDisconnect();
                    }
                }

                @Override public void onActivityStopped(Activity activity) {
                }

                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override public void onActivityDestroyed(Activity activity) {
                }
            };

    /**
     * 断连任务
     */
    private Runnable disconnectTask = new Runnable() {
        @Override public void run() {
            AppLogger.debug("MsgService", "执行断连任务");
            // Runs on the handler, on the main thread.
            disconnect();
        }
    };

    private void cancelDelayedDisconnect() {
        AppLogger.debug("MsgService", "移除延时断线任务");
        handler.removeCallbacks(disconnectTask);
    }

    /**
     * Removing before posting keeps at most one pending task, and each pause restarts the full
     * delay.
     */
    public void scheduleDelayedDisconnect() {
        long delay;
        delay = ImConfig.getDisconnectDelay();
        AppLogger.debug("MsgService", "重置延时断线");
        // 重置原有计时，再次计时
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, delay);
    }

    /**
     * 断开IM连接
     */
    public void disconnect() {

        // The login thread is stopped first so an attempt still running cannot log in after the
        // disconnect. Listeners are notified even when there was no authenticated connection.
        serviceHelper.stopLoginThread();
        if (imConnection != null && imConnection.isAuthenticated()) {
            imConnection.disconnect();
        }
        cancelDelayedDisconnect();
        AppLogger.debug("MsgService", "try to disconnect im");
        notifyDisconnected();
    }


    /**
     * Clears loggedIn so a later pause schedules nothing until the next onLogin.
     */
    public void notifyDisconnected() {
        loggedIn = false;
        AppLogger.debug("MsgService", "IM断开");
        for (String key : listeners.keySet()) {
            listeners.get(key).onDisconnect();
        }
    }
}
