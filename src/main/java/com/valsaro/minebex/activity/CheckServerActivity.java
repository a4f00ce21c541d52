/*
 * Hosts CheckServerFragment on a screen without the toolbar helper and makes the back key exit the
 * whole app instead of returning to an earlier screen.
 */
package com.valsaro.minebex.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.fragment.CheckServerFragment;
import com.valsaro.minebex.utils.AppExitUtils;
import com.valsaro.minebex.utils.FragmentLauncher;

public class CheckServerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseActivity sees it during its own setup.
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_server);
        FragmentLauncher launcher = new FragmentLauncher(this);
        launcher.showFragment(CheckServerFragment.class.getName(), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppExitUtils.exitApp();
            // Returning true consumes the key so the default back handling does not also run.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
