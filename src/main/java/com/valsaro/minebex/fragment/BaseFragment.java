package com.valsaro.minebex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valsaro.minebex.activity.ShareMenu;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;

/**
 * Base of the app's fragments: its view, request sending and the share menu of its screen.
 */
public class BaseFragment extends Fragment {
    /** The view made in onCreateView. */
    protected View mFragmentView;

    public View findViewById(int id) {
        return mFragmentView == null ? null : mFragmentView.findViewById(id);
    }

    public void addRequestToQueue(BaseApiRequest request) {
        NetClient.enqueue(request);
    }

    /** Shows the share menu of the platforms on the screen; the pick comes to onShareDialogClick. */
    public int showShareDialog(Activity activity, String platforms) {
        return ShareMenu.show(activity, platforms, new ShareMenu.Listener() {
            @Override
            public void onShareDialogClick(int channel) {
                BaseFragment.this.onShareDialogClick(channel);
            }
        });
    }

    public void onShareDialogClick(int channel) {
    }

    public void shareToPlatform(int channel, String desc, String url, String imageUrl, String title, Bitmap thumbnail, int copyMode) {
        ShareMenu.share(getActivity(), channel, desc, url, imageUrl, title, thumbnail, copyMode);
    }
}
