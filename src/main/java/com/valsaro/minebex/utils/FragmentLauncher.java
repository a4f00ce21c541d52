package com.valsaro.minebex.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valsaro.minebex.compat.R;

/**
 * Shows fragments by class name in the activity's fragment_container (or its content view).
 * launch replaces what is shown; showFragment keeps the others, hidden, for tab switching.
 */
public class FragmentLauncher {
    private final FragmentActivity activity;

    public FragmentLauncher(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    private int containerId() {
        View container = activity.findViewById(R.id.fragment_container);
        return container != null ? R.id.fragment_container : android.R.id.content;
    }

    /** Replaces the shown fragment with a new one. */
    public Fragment launch(String className, Bundle args) {
        Fragment fragment = Fragment.instantiate(activity, className, args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId(), fragment, className).commitAllowingStateLoss();
        return fragment;
    }

    public Fragment showFragment(String className, Bundle args) {
        return showFragment(className, args, false);
    }

    /**
     * Shows the fragment of that class, made once with args, and hides the others;
     * addToBackStack puts the switch on the back stack.
     */
    public Fragment showFragment(String className, Bundle args, boolean addToBackStack) {
        if (className == null) return null;
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            if (shown != null && !className.equals(shown.getTag())) transaction.hide(shown);
        }
        Fragment fragment = manager.findFragmentByTag(className);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, className, args);
            transaction.add(containerId(), fragment, className);
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) transaction.addToBackStack(className);
        transaction.commitAllowingStateLoss();
        return fragment;
    }
}
