package com.valsaro.minebex.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments (support library DialogFragment).
 */
public class BaseDialogFragment extends DialogFragment {
}
