/*
 * Routes push-service calls to one of six vendor channels keyed 0 to 5, and forwards what those
 * channels receive to the listener registered under the same id. start picks a channel with
 * detectChannel and records it in currentChannel. Later getClientId, bindAlias, unbindAlias and
 * setTag calls go to that same channel until start runs again or startChannel sets another id.
 * Listeners should be registered before start, because detection only picks a vendor channel that
 * has a listener. Messages, clicks and tokens come back through the dispatch methods and
 * reportToken, which run the listener callbacks on one background looper thread.
 */
package com.valsaro.android.uranus;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.valsaro.android.uranus.gt.GetuiChannel;
import com.valsaro.android.uranus.hw.HuaweiChannel;
import com.valsaro.android.uranus.oppo.OppoPush;
import com.valsaro.android.uranus.vivo.VivoPush;
import com.valsaro.android.uranus.xg.XgPush;
import com.valsaro.android.uranus.xm.XiaomiPushRegistrar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Uranus {

    /**
     * Every vendor adapter implements this contract, and the channels map holds one instance per
     * id. The facade methods that take a Context pass its application context, while startChannel
     * and startGetui forward whatever context they are given.
     */
    public interface Channel {
        void start(Context context);
        void stop(Context context);

        String getClientId(Context context);
        void bindAlias(Context context, String alias);
        void unbindAlias(Context context, String alias);
        void setTag(Context context, String tag);
    }

    // channel ids: 0 getui, 1 xiaomi, 2 oppo, 3 huawei, 4 xinge, 5 vivo
    private static final List<Integer> channelIds = Collections.unmodifiableList(
            Arrays.asList(0, 1, 2, 3, 4, 5));

    /**
     * -1 maps to the same fallback name that getChannelName(int) uses, so the unset currentChannel
     * value also has a name.
     */
    private static final SparseArray<String> channelNames = new SparseArray<>();

    static {
        channelNames.put(-1, "unkown");
        channelNames.put(0, "getui");
        channelNames.put(1, "xiaomi");
        channelNames.put(2, "oppo");
        channelNames.put(3, "huawei");
        channelNames.put(4, "xinge_new");
        channelNames.put(5, "vivo");
    }

    /**
     * Reading each vendor's static field here loads those classes the first time Uranus is used.
     * The keys must match channelIds and channelNames.
     */
    private static final SparseArray<Channel> channels = new SparseArray<>();

    static {
        channels.put(0, GetuiChannel.channel);
        channels.put(1, XiaomiPushRegistrar.callback);
        channels.put(2, OppoPush.callback);
        channels.put(3, HuaweiChannel.channel);
        channels.put(4, XgPush.callback);
        channels.put(5, VivoPush.callback);
    }

    private static final SparseArray<PushListener> listeners = new SparseArray<>();

    /**
     * The thread is started in the static block placed before handler. Static initializers run in
     * textual order, and HandlerThread.getLooper() returns null for a thread that has not been
     * started, while for a started thread it waits until the looper exists.
     */
    private static final HandlerThread thread = new HandlerThread("uranus-daemon-thread");
    static {
        thread.start();
    }

    private static final Handler handler = new Handler(thread.getLooper());

    /**
     * -1 means no channel has been chosen yet, and detectChannel treats any negative value as a
     * request to detect again. Only start and startChannel write it.
     */
    private static int currentChannel = -1;

    public static void start(Context context) {
        if (context != null) {
            Log.d("HBUranus", "[Uranus] started!");

            // Clearing the choice first makes detectChannel run ROM detection afresh instead of
            // returning the channel picked last time.
            currentChannel = -1;
            startChannel(context.getApplicationContext(), detectChannel());
            }
    }

    public static boolean hasListener(int channelId) {
        return listeners != null && listeners.size() != 0 && listeners.indexOfKey(channelId) >= 0;
    }

    /**
     * Forces channel 0 whatever the ROM or the registered listeners are.
     */
    public static void startGetui(Context context) {
        startChannel(context, 0);
        }

    /**
     * Precondition: channelId must be a key of channels (0 to 5). currentChannel is set before
     * start runs, so routing follows this channel at once; HuaweiChannel's failure callback relies
     * on this to move later calls over to Getui.
     */
    public static void startChannel(Context context, int channelId) {
        if (Config.debug) {
            Log.d("HBUranus", "[Uranus] started:" + getChannelName());
        }

        currentChannel = channelId;
        channels.get(channelId).start(context);
    }

    public static String getClientId(Context context) {
        return context == null ? null : getChannelClientId(context.getApplicationContext(), detectChannel());
    }

    private static String getChannelClientId(Context context, int channelId) {
        return channels.get(channelId).getClientId(context);
    }

    /**
     * A stored currentChannel of 0 or more wins over detection. Example: with currentChannel -1,
     * RomDetector.detect() returning 3 and listeners for 3 and 4, the result is 3. With no
     * listener for 3 it falls to 4, and with neither it returns the initial 0.
     */
    public static int detectChannel() {
        int channel = 0;

        if (currentChannel >= 0) {
            channel = currentChannel;
        } else {
            // A ROM type of 4 has no branch of its own, so xinge is chosen only through the
            // listener fallback.
            int romType = RomDetector.detect();

            // use the vendor channel matching the ROM type if a listener is registered for it
            if (romType == 1 && hasListener(1)) {
                channel = 1;
            } else if (romType == 2 && hasListener(2)) {
                channel = 2;
            } else if (romType == 3 && hasListener(3)) {
                channel = 3;
            } else if (romType == 5 && hasListener(5)) {
                channel = 5;
            } else if (hasListener(4)) {
                channel = 4;
            }
        }

        return channel;
    }

    public static String getChannelName() {
        return getChannelName(detectChannel());
    }

    /**
     * Ids with no entry, such as 6, get the same fallback name as -1.
     */
    public static String getChannelName(int channel) {
        String name = channelNames.get(channel);
        if (name == null) {
            name = "unkown";
        }

        return name;
    }

    public static void bindAlias(Context context, String alias) {
        // TextUtils.isEmpty is true for both null and "", so either alias makes the call do
        // nothing.
        if (context != null && !TextUtils.isEmpty(alias)) {
            bindAliasForChannel(context.getApplicationContext(), alias, detectChannel());
        }
    }

    private static void bindAliasForChannel(Context context, String alias, int channelId) {
        channels.get(channelId).bindAlias(context, alias);
    }

    public static void unbindAlias(Context context, String alias) {
        if (context != null && !TextUtils.isEmpty(alias)) {
            unbindAliasForChannel(context.getApplicationContext(), alias, detectChannel());
        }
    }

    private static void unbindAliasForChannel(Context context, String alias, int channelId) {
        channels.get(channelId).unbindAlias(context, alias);
    }

    public static void setTag(Context context, String tag) {
        if (context != null && !TextUtils.isEmpty(tag)) {
            setTagForChannel(context.getApplicationContext(), tag, detectChannel());
        }
    }

    private static void setTagForChannel(Context context, String tag, int channelId) {
        channels.get(channelId).setTag(context, tag);
    }

    /**
     * Ids outside 0 to 5 and null listeners are ignored. A second registration for the same id
     * replaces the first.
     */
    public static void registerListener(int channelId, PushListener listener) {
        if (channelIds.contains(channelId) && listener != null) {
            listeners.put(channelId, listener);
        }
    }

    /**
     * Only listeners that also implement PassThroughListener get pass-through messages; any other
     * listener has them dropped without notice.
     */
    public static void dispatchPassThrough(int channelId, final String message) {
        if (listeners.indexOfKey(channelId) >= 0) {
            final PushListener listener = listeners.get(channelId);
            if (listener instanceof PassThroughListener) {
                // Posting to the shared handler runs callbacks one at a time on
                // uranus-daemon-thread, in the order they were posted, and not on the caller's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Catching Throwable keeps a failing listener from ending the looper
                        // thread that serves every later dispatch.
                        try {
                            ((PassThroughListener) listener).onPassThrough(message);
                        } catch (Throwable t) {
                            if (Config.debug) {
                                Log.d("HBUranus", t.getMessage(), t);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void dispatchNotification(int channelId, final String message) {
        // With no listener registered for channelId, the message is discarded.
        if (listeners.indexOfKey(channelId) >= 0) {
            final PushListener listener = listeners.get(channelId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onNotification(message);
                    } catch (Throwable t) {
                        if (Config.debug) {
                            Log.d("HBUranus", t.getMessage(), t);
                        }
                    }
                }
            });
        }
    }

    /** A notification the channel's push service showed was tapped; its content goes to the channel's listener. */
    public static void dispatchClick(int channelId, final String content) {
        if (listeners.indexOfKey(channelId) >= 0) {
            final PushListener listener = listeners.get(channelId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onClick(content);
                    } catch (Throwable t) {
                        if (Config.debug) {
                            Log.d("HBUranus", t.getMessage(), t);
                        }
                    }
                }
            });
        }
    }

    /**
     * A token from a channel that has a listener makes that channel the one kept: every other id
     * in channelIds is stopped before onToken is posted. With no listener for channelId, nothing
     * is stopped and the token is not delivered.
     */
    public static void reportToken(Context context, int channelId, final String token) {
        if (listeners.indexOfKey(channelId) >= 0) {
            for (Integer channel : channelIds) {
                if (channelId != channel) {
                    final Channel channelInstance = channels.get(channel);
                    if (channelInstance != null) {
                        // stop runs synchronously on the caller's thread, unlike onToken, which is
                        // posted to the handler.
                        channelInstance.stop(context);
                    }
                }
            }

            final PushListener listener = listeners.get(channelId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onToken(token);
                    } catch (Throwable t) {
                        if (Config.debug) {
                            Log.d("HBUranus", t.getMessage(), t);
                        }
                    }
                }
            });
        }
    }
}
