/*
 * An EditText that swaps the system soft keyboard for a KeyboardDialog. The dialog is built lazily
 * on the first tap for the current keyboard type and reused after that. Changing the type closes
 * the dialog and drops it, so the next tap builds one of the new type. The dialog also closes on
 * hideKeyboard() or when focus is lost.
 */
package com.valsaro.minebex.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valsaro.minebex.keyboard.view.KeyboardDialog;
import com.valsaro.minebex.keyboard.view.KeyboardInputLayout;

/**
 * An EditText typed on the app's own keyboard instead of the system one: a tap opens a
 * KeyboardDialog of its keyboard type, hideKeyboard() or losing focus closes it.
 */
public class KeyboardEditText extends EditText {

    private int keyboardType = 1;
    private KeyboardDialog keyboardDialog;
    private KeyboardInputLayout.EditTouchListener touchListener;

    public KeyboardEditText(Context context) {
        this(context, null);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, gaining focus would also raise the system keyboard under the app's own
        // dialog.
        setShowSoftInputOnFocus(false);
    }

    /** The keyboard to show: 1 number, 2 decimal, 4 steward, anything else ID card. */
    public void setKeyboardType(int keyboardType) {
        // Setting the same type keeps the open dialog.
        if (this.keyboardType != keyboardType) {
            hideKeyboard();
            this.keyboardType = keyboardType;
            keyboardDialog = null;
        }
    }

    public void setOnEditTextTouchListener(KeyboardInputLayout.EditTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Only the finger-up of a gesture opens the keyboard, so down and move events do not. The
        // EditText's own handling runs first, so cursor placement still works.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showKeyboard();
        }
        if (touchListener != null) {
            // The listener sees every event, after the keyboard has already been opened on
            // ACTION_UP.
            touchListener.onEditTextTouch(this, event);
        }
        return handled;
    }

    public void showKeyboard() {
        if (keyboardDialog == null) {
            keyboardDialog = new KeyboardDialog(getContext(), keyboardType, this, null, null);
        }
        if (!keyboardDialog.isShowing()) {
            keyboardDialog.show();
        }
    }

    public void hideKeyboard() {
        // Does nothing before the first show or when the dialog is already closed.
        if (keyboardDialog != null && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            hideKeyboard();
        }
    }
}
