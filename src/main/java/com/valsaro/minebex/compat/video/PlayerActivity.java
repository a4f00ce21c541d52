/*
 * Plays a video full screen in portrait by hosting a player fragment built from the intent's
 * "path" and "type" extras. The fragment is created only when none is attached yet, and back is
 * passed on only when the player helper reports a state other than 0 or 8.
 */
package com.valsaro.minebex.compat.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.android.hbvideoplayer.util.VideoPlayerHelper;
import com.valsaro.minebex.compat.R;
import com.valsaro.beishop.bdbase.BdBaseActivity;

@Router(value = "bb/base/video_player", bundleName = "Compat")
public class PlayerActivity extends BdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        // 去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.video_player);
        // After the activity is recreated the FragmentManager restores the fragment itself, so
        // adding it again would stack a second player.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.video_player,
                    fragment, "video").commit();
        }
        // Portrait is requested on every create, whatever the previous orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builds the fragment's arguments: the "type" extra defaults to 1 and playback always starts
     * automatically; subclasses can override this to supply a different fragment.
     */
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        args.putString("path", getIntent().getStringExtra("path"));
        args.putInt("type", HBRouter.getInt(getIntent().getExtras(), "type", 1));
        args.putBoolean("auto_play", true);
        return PlayerFragment.newInstance(args);
    }

    @Override
    public void onBackPressed() {
        int state = VideoPlayerHelper.getState(this);
        // For states 0 and 8 back does not leave the screen and only forces portrait again; any
        // other state gets the normal back handling.
        if (state != 0 && state != 8) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
