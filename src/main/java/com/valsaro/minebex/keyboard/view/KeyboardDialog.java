/*
 * Hosts the custom keyboard in a dialog pinned to the bottom of the screen. onCreate inflates the
 * dialog layout and sets up the window. It then builds a KeyboardInputLayout from the
 * constructor's keyboard type and key listener, and attaches the given KeyboardEditText to it. The
 * layout's done and hide keys then call the edit text's hideKeyboard, and so does the close icon.
 * show notifies the optional ShowListener once the dialog is up, and dismiss clears the edit
 * text's focus.
 */
package com.valsaro.minebex.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valsaro.minebex.keyboard.KeyboardEditText;
import com.valsaro.minebex.weex.R;

/**
 * 自定义键盘的外层dialog
 */
public class KeyboardDialog extends Dialog {

    /**
     * Passed through to KeyboardInputLayout to pick its layout and keys; the value 4 also hides
     * the header row and its divider in setupViews.
     */
    private int keyboardType; //键盘类型
    private KeyboardInputLayout keyboardInput;
    private KeyboardEditText editText;
    private KeyPressListener keyListener; //键盘按键监听器

    private ShowListener showListener;

    /**
     * Only stores the arguments. The views are built later in onCreate, so getKeyboardInput
     * returns null until the dialog has been created.
     */
    public KeyboardDialog(Context context, int keyboardType, KeyboardEditText editText,
                          KeyPressListener listener, ShowListener showListener) {
        super(context, R.style.dialog_dim);
        this.keyboardType = keyboardType;
        this.editText = editText;
        this.keyListener = listener;
        this.showListener = showListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beidai_layout_dialog_keyboard);
        setCancelable(true);//按返回键是否可以关闭自定义键盘
        // setupViews must run before bindKeyboard, because bindKeyboard uses the
        // KeyboardInputLayout that setupViews creates.
        configureWindow();
        setupViews();
        bindKeyboard();

    }

    /**
     * 配置Dialog的window属性
     * 该dialog显示在屏幕底部
     */
    public void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Assigning replaces any flags already on the window instead of adding to them. These two
        // flags let touches outside the keyboard reach the window behind, and they keep input
        // focus there rather than in this dialog.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);
    }

    private void setupViews() {
        LinearLayout llBody = (LinearLayout) findViewById(R.id.ll_content);
        keyboardInput = new KeyboardInputLayout(getContext(), keyboardType, keyListener);
        llBody.addView(keyboardInput);
        // The close icon clears the edit text's focus before hiding, just as dismiss does.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.clearFocus();
                editText.hideKeyboard();
            }
        });
        if (keyboardType == 4) {
            findViewById(R.id.fl_header).setVisibility(View.GONE);
            findViewById(R.id.divider_header).setVisibility(View.GONE);
        }
    }

    private void bindKeyboard() {
        keyboardInput.attachEditText(editText);
        // Once this listener is set, the layout's done and hide keys call it instead of hiding
        // their own key view. KeyboardInputLayout does not read the returned false.
        keyboardInput.setOnOKOrHiddenKeyClickListener(new OkKeyClickListener() {
            @Override
            public boolean onOkOrHiddenKeyClick() {
                editText.hideKeyboard();
                return false;
            }
        });
    }

    public KeyboardInputLayout getKeyboardInput() {
        return keyboardInput;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so the listener sees a dialog that is already showing.
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (editText != null) {
            editText.clearFocus();
        }
    }

    public interface KeyPressListener {
        public void onKeyPressed(int keyCode);
    }

    public interface TextInputListener {
        public void onTextChanged(String newText);
    }

    public interface ShowListener {
        public void onShow();
    }
}
