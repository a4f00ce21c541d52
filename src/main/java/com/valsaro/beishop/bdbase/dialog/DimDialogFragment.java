/*
 * Dialog fragment whose window fills the measured screen and dims what lies behind it. The
 * constructor picks a titleless dim style. onCreate records the screen size, and onStart, which
 * runs later, applies that size and the dim level to the dialog window. Subclasses change the dim
 * level by overriding getDimAmount.
 */
package com.valsaro.beishop.bdbase.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.minebex.utils.DisplayUtils;
import com.valsaro.beishop.bdbase.R;

public class DimDialogFragment extends BaseDialogFragment {
    protected int screenWidth;
    protected int screenHeight;
    public DimDialogFragment(){
        super();
        // The style is set in the constructor so that it is already in place when the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_dim);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured here because onStart, which runs after onCreate, needs both values to size the
        // window.
        screenWidth = DisplayUtils.getScreenWidth(getActivity());
        screenHeight = DisplayUtils.getScreenHeight(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_DIM_BEHIND has to be set for dimAmount to take effect. The window gets the
                // full screen size rather than wrapping its content.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                layoutParams.dimAmount = getDimAmount();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Subclasses may override this. Window dim amounts run from 0 (no dimming) to 1 (fully dark),
     * and 0.8 dims most of the background.
     */
    protected float getDimAmount() {
        return 0.8F;
    }
}
