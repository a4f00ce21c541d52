// Stand-in for the Huawei HMS SDK (its HuaweiApiClient, under the name the app uses), which no registry serves; no HMS Core here.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Client of HMS Core. Connecting succeeds only where the HMS Core app is installed, as the SDK
 * requires; otherwise the failure listener gets SERVICE_MISSING. Results come on the main thread.
 */
public class d {
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private final Context context;
    private final b_2 connectionCallbacks;
    private final c failedListener;
    private boolean connected;

    d(Context context, b_2 connectionCallbacks, c failedListener) {
        this.context = context.getApplicationContext();
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    /** connect */
    public void a() {
        Handler main = new Handler(Looper.getMainLooper());
        if (isHmsInstalled()) {
            connected = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionCallbacks != null) {
                        connectionCallbacks.a();
                    }
                }
            });
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (failedListener != null) {
                        failedListener.a(new com.huawei.hms.api.b_2(com.huawei.hms.api.b_2.SERVICE_MISSING));
                    }
                }
            });
        }
    }

    /** disconnect */
    public void b() {
        connected = false;
    }

    /** isConnected */
    public boolean c() {
        return connected;
    }

    private boolean isHmsInstalled() {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Builder */
    public static class a_2 {
        private final Context context;
        private b_2 connectionCallbacks;
        private c failedListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** addApi */
        public a_2 a(Api api) {
            return this;
        }

        /** addConnectionCallbacks */
        public a_2 a(b_2 callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        /** addOnConnectionFailedListener */
        public a_2 a(c listener) {
            failedListener = listener;
            return this;
        }

        /** build */
        public d a() {
            return new d(context, connectionCallbacks, failedListener);
        }
    }

    /** ConnectionCallbacks */
    public interface b_2 {
        /** onConnected */
        void a();

        /** onConnectionSuspended */
        void a(int cause);
    }

    /** OnConnectionFailedListener */
    public interface c {
        void a(com.huawei.hms.api.b_2 result);
    }
}
