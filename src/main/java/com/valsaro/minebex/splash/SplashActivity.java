/*
 * Launch screen that shows a splash fragment after an optional READ_PHONE_STATE permission
 * request. Navigation starts once, guarded by navigationStarted: directly from onCreate below API
 * 23 or on one flagged device, otherwise from a Handler post after the window is attached.
 * checkPermissionAndProceed asks for the permission only while the "lastPermission" preference is
 * 0. The permission result stores 1 there and re-runs the check, which then goes on to
 * showSplashFragment. goToHome routes to login or home and always finishes the activity.
 */
package com.valsaro.minebex.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseToolbarActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.tracker.AnalyticsTracker;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.analyse.CompatState;
import com.valsaro.minebex.compat.launch.ModuleLauncher;
import com.valsaro.minebex.splash.fragment.SplashFragment;
import com.valsaro.minebex.utils.FragmentLauncher;
import com.valsaro.minebex.utils.PrefUtils;

@PageTrack
public class SplashActivity extends BaseToolbarActivity {

    private boolean navigationStarted = false;
    private FragmentLauncher navigator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AnalyticsTracker.getInstance().track(7);
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        navigator = new FragmentLauncher(this);
        ModuleLauncher.launchModule(2, null);
        CompatState.state.launchTime = System.currentTimeMillis();

        navigationStarted = false;
        // 6.0以下版本或特定机型不等待onAttachedToWindow，直接检查权限
        if (Build.VERSION.SDK_INT < 23 || isProblematicDevice()) {
            // Set before the check so the later onAttachedToWindow callback sees it and does not
            // start navigation a second time.
            navigationStarted = true;
            checkPermissionAndProceed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!navigationStarted) {
            // Posting defers the check until after the current attach; the runnable re-tests the
            // flag and skips if the activity is finishing or, on API levels above 17, already
            // destroyed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!navigationStarted && !isFinishing() && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                        navigationStarted = true;
                        checkPermissionAndProceed();
                    }
                }
            });
        }
    }

    /**
     * Only step 0 acts: it clears the pending flag in CompatState and launches SplashFragment
     * through the FragmentLauncher; other steps are ignored.
     */
    public void showSplashFragment(int step, Bundle args) {
        switch (step) {
            case 0:
                CompatState.state.pending = false;
                navigator.launch(SplashFragment.class.getName(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Without a valid session the login route opens; otherwise a copy of the launching intent,
     * keeping its extras and data, is pointed at the home activity class. Either way this activity
     * finishes so it does not stay on the back stack.
     */
    public void goToHome() {
        if (!AccountManager.isSessionValid()) {
            HBRouter.open(this, "minebex://wy/user/login");
        } else {
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, "com.valsaro.weiyou.HomeActivity");
            startActivity(intent);
        }
        finish();
    }


    private void checkPermissionAndProceed() {
        // Example: first launch on API 23+ without the permission and preference 0 → request with
        // code 1; after the user answers, the preference is 1 and the second pass shows the splash
        // fragment whether or not the permission was granted.
        if ((Integer) PrefUtils.get(this, "lastPermission", 0) == 0 && Build.VERSION.SDK_INT >= 23 && !permission.check.PermissionUtil.hasPermissions((Context) this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            showSplashFragment(0, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and grantResults is never read.
        if (requestCode == 1) {
            PrefUtils.put(this, "lastPermission", 1);
            checkPermissionAndProceed();
        }
    }

    /**
     * True for one manufacturer and model pair on API 24 (Build.VERSION_CODES.N); such devices
     * skip waiting for window attachment.
     */
    private boolean isProblematicDevice() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N &&
                "samsung".equals(Build.MANUFACTURER) &&
                "SM-G9300".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }
}
