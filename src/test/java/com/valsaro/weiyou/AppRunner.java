package com.valsaro.weiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.netlibrary.NetClient;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the stand-in API server, launches the
 * manifest's launcher activity, starts each activity the app asks for, answers permission requests,
 * and waits for network replies. Used by the start command and the tests.
 */
public class AppRunner {
    public final ApiServer server = new ApiServer();
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents for other apps (WeChat, the SMS app, ...): started, but no screen of this app answers them. */
    public final List<Intent> outside = new ArrayList<>();
    /** Whether permission requests are granted (true) or denied. */
    public boolean grantPermissions = true;

    public AppRunner() {
        // a new process starts with empty static caches; Robolectric gives each test new data directories but keeps
        // the classes, so FileProvider's cached roots (those of the first test that shared a file) are dropped
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        try {
            server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("minebex.api.host", server.baseUrl());
        System.setProperty("minebex.hybrid.upload.host", server.baseUrl());
        System.setProperty("minebex.upyun.host", server.baseUrl());
        System.setProperty("minebex.oss.host", server.baseUrl() + "/oss/{bucket}");
        // the phone's ANDROID_ID, which Android makes at its first start: 64 random bits in hex
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new java.util.Random().nextLong()));
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the launcher activity, as the home screen does, and follows what it starts. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity the intent names and follows every activity started after it. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> clazz = Class.forName(screenClass(intent)).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
            controllers.add(controller);
            screens.add(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** Hands the intent to the app as startActivity would, and follows what happens. */
    public Activity startOrDeliver(Intent intent) {
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return settle();
    }

    /**
     * Runs the main looper, waits for replies and the app's background work, and answers requests until nothing new
     * happens; returns the top screen.
     */
    public Activity settle() {
        long busyUntil = System.currentTimeMillis() + 20000; // background work that runs longer is not waited for
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answerPermissions() | startNext()) {
                quiet = 0;
                continue;
            }
            quiet = working() && System.currentTimeMillis() < busyUntil ? 0 : quiet + 1;
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    /** Whether the app's AsyncTasks, its task threads or its HTTP calls are still running (their results are to come). */
    private static boolean working() {
        Dispatcher http = NetClient.getInstance().dispatcher();
        int n = http.runningCallsCount() + http.queuedCallsCount();
        for (Executor executor : new Executor[]{AsyncTask.THREAD_POOL_EXECUTOR, TaskExecutor.getExecutor()}) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            n += pool.getActiveCount() + pool.getQueue().size();
        }
        return n > 0;
    }

    private boolean startNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            for (Activity screen : screens) {
                next = shadowOf(screen).getNextStartedActivity();
                if (next != null) break;
            }
        }
        if (next == null) return false;
        if (screenClass(next) == null) {
            outside.add(next);
            return true;
        }
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = screens.get(i);
            int mode = launchMode(screen);
            // a singleTask or singleTop screen that is still open (or the top one, asked with
            // FLAG_ACTIVITY_SINGLE_TOP) gets the intent as a new intent
            if (!screen.isFinishing() && screen.getClass().getName().equals(screenClass(next))
                    && (mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                    || (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && screen == top())) {
                controllers.get(i).newIntent(next);
                return true;
            }
        }
        start(next);
        return true;
    }

    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    private boolean answerPermissions() {
        boolean answered = false;
        for (Activity screen : new ArrayList<>(screens)) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request == null || this.answered.contains(request)) continue;
            this.answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                if (grantPermissions) shadowOf(app()).grantPermissions(request.requestedPermissions[i]);
                results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // as Android does when it delivers the answer: the activity may ask again afterwards
            org.robolectric.util.ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            answered = true;
        }
        return answered;
    }

    /** The app's activity class the intent starts (an activity-alias gives its target), or null for another app's. */
    private String screenClass(Intent intent) {
        if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())) return null;
        try {
            android.content.pm.ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return info.targetActivity != null ? info.targetActivity : intent.getComponent().getClassName();
        } catch (PackageManager.NameNotFoundException e) {
            return intent.getComponent().getClassName();
        }
    }

    private int launchMode(Activity activity) {
        try {
            return app().getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Creates and starts the service of the given class that the app asked to start, as Android would. */
    public <T extends android.app.Service> T service(Class<T> clazz) {
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(clazz.getName())) {
                T service = Robolectric.buildService(clazz, next).create().startCommand(0, 1).get();
                settle();
                return service;
            }
        }
        throw new AssertionError("the app did not start " + clazz.getName());
    }

    /** Starts the local XMPP server (build/xmpp/start.sh) unless it runs already. */
    public static void startXmpp() {
        java.io.File dir = new java.io.File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null && !new java.io.File(dir, "build/xmpp/start.sh").exists()) dir = dir.getParentFile();
        if (dir == null) throw new IllegalStateException("build/xmpp/start.sh not found");
        try {
            Process p = new ProcessBuilder("bash", "build/xmpp/start.sh").directory(dir).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("XMPP server did not start");
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the top screen to the background (paused and stopped), as the home key does. */
    public void background() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                controllers.get(i).pause().stop();
                return;
            }
        }
    }

    /** Brings the screen that background() sent away to the front again (resumed). */
    public void foreground() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                controllers.get(i).resume();
                return;
            }
        }
    }

    /** The newest screen that is not finishing, or null. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) return screens.get(i);
        }
        return null;
    }

    /** The screen's visible texts (hints of empty fields in brackets), in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts under the view (a dialog's window, say), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) out.add(tv.getText().toString());
            else if (tv instanceof EditText && tv.getHint() != null) out.add("[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public void stop() {
        server.stop();
    }
}
