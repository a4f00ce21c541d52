/*
 * Vertical layout holding a comment input row between two spacers: an upper one that marks the tap
 * area outside the row and a lower one sized to the soft keyboard. A global layout listener, added
 * on attach and removed on detach, works out how much of the root view the window's visible frame
 * leaves uncovered and resizes the lower spacer so the row sits above the keyboard. When
 * outside-tap closing is on and the field has focus, a tap in the upper area hides the keyboard.
 * The send view passes the current text to the registered listener.
 */
package com.valsaro.beishop.bdbase.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.R2;

/**
 * 输入框和高度占位view
 */
public class InputPanel extends LinearLayout {

    @BindView(R2.id.outside_touch_place_holder)
    Space mOutSideTouchPlaceHolder;
    @BindView(R2.id.ll_input_comment)
    View mLlInputContainer;
    @BindView(R2.id.tv_send_comment)
    View mTvSendComment;
    @BindView(R2.id.et_input_comment)
    EditText mEtInput;
    @BindView(R2.id.input_click_area)
    View mInputClickArea;
    @BindView(R2.id.keyboard_place_holder)
    Space mKeyboardPlaceHolder;

    private OnInputSendListener inputSendListener;

    private boolean inputFocused;//输入框聚焦
    private boolean keepContainerVisible;//为false时收起键盘会隐藏输入框
    /**
     * False until setCloseOnOutsideTouch(true); onTouchEvent hides the keyboard only while this is
     * true.
     */
    private boolean closeOnOutsideTouch;
    /**
     * Subtracted from the uncovered height so that the navigation bar is not counted as keyboard;
     * stays 0 until setNavigationbarHeight is called.
     */
    private int navigationBarHeight;//虚拟按键高度
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bd_input_panel, this);
        ButterKnife.bind(this);
        // Focus is tracked here because onTouchEvent closes the keyboard only while the field is
        // focused.
        mEtInput.setOnFocusChangeListener((v, hasFocus) -> inputFocused = hasFocus);
        mTvSendComment.setOnClickListener(v -> {
            if (inputSendListener != null) {
                // The listener is optional; with none registered, a tap on send does nothing.
                inputSendListener.onInputSend(getInput());
            }
        });
        // 可见区域比根布局少出的部分减去虚拟按键高度即为键盘高度，键盘收起时为0
        keyboardLayoutListener = () -> {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            // Example: root height 2000, visible bottom 1200 and a navigation bar of 100 give 700.
            // With the keyboard down and the visible bottom at 1900 the result is 0, and Math.max
            // keeps a too-large navigation bar value from going negative.
            int height = Math.max(0, getRootView().getHeight() - frame.bottom - navigationBarHeight);
            // setKeyboardHeight requests a layout, which fires this listener again; comparing
            // first stops a resize when the height has not changed.
            if (height != mKeyboardPlaceHolder.getLayoutParams().height) {
                setKeyboardHeight(height);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyboard tracking only runs while the panel is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so that the observer stops calling into a panel that is no longer
        // shown.
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDetachedFromWindow();
    }

    /** Whether a touch outside the input row hides the keyboard. */
    public void setCloseOnOutsideTouch(boolean close) {
        closeOnOutsideTouch = close;
    }

    public String getInput() {
        return mEtInput.getText().toString();
    }

    protected void setInputText(String input) {
        mEtInput.setText(input);
    }

    protected void setHint(String hint) {
        mEtInput.setHint(hint);
    }

    /**
     * 调整键盘占位view的高度
     */
    private void setKeyboardHeight(int height) {
        // The existing layout params are changed in place, and requestLayout makes the new height
        // take effect.
        mKeyboardPlaceHolder.getLayoutParams().height = height;
        mKeyboardPlaceHolder.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero-height upper spacer means there is no outside area, so the touch goes straight to
        // the default handling.
        if (mOutSideTouchPlaceHolder.getHeight() > 0) {
            float y = event.getY();
            // Both y and getBottom are in this panel's coordinates, so the test matches any tap
            // from the panel's top down to the spacer's lower edge.
            boolean insideTouch = y <= mOutSideTouchPlaceHolder.getBottom();//外部点击事件时隐藏键盘
            if (insideTouch && inputFocused && closeOnOutsideTouch) {
                hideKeyboard();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(mEtInput);
        // Along with the keyboard, the input row goes GONE here unless keepContainerVisible is
        // set.
        if (!keepContainerVisible) {
            mLlInputContainer.setVisibility(View.GONE);
        }
    }


    public interface OnInputSendListener {
        void onInputSend(String input);
    }

    public void setOnInputSendListener(OnInputSendListener inputSendListener) {
        this.inputSendListener = inputSendListener;
    }

    public void setNavigationbarHeight(int height) {
        navigationBarHeight = height;
    }
}
