/*
 * Turns key presses from a KeyboardView into edits on a KeyboardEditText. The layout inflates one
 * of two layouts according to its keyboard type, finds the MultiKeyboardView inside it and loads
 * the matching key XML into that view. attachEditText makes the first field current and installs a
 * touch listener on each field it is given. The listener makes a touched field current and loads
 * and shows the keys again. onKey then inserts, deletes or runs the done and hide behaviour on
 * whichever field is current. The only other shared state is the current keyboard and the optional
 * listeners set from outside.
 */
package com.valsaro.minebex.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsaro.minebex.keyboard.KeyboardEditText;
import com.valsaro.minebex.weex.R;

/**
 * 自定义键盘输入控件
 */
public class KeyboardInputLayout extends RelativeLayout implements KeyboardView.OnKeyboardActionListener {

    private KeyboardEditText editText;
    private KeyboardDialog.KeyPressListener keyListener;
    private int keyboardType;
    private MultiKeyboardView numberKeyboard; //数字键盘
    /**
     * Rebuilt by switchKeyboard on every switch or refresh, and public so callers can read the
     * layout in use.
     */
    public Keyboard keyboard; //当前键盘对象
    private OkKeyClickListener okListener; //键盘完成或隐藏按键点击监听器

    public KeyboardInputLayout(Context context, int keyboardType, KeyboardDialog.KeyPressListener listener) {
        super(context);
        this.keyboardType = keyboardType;
        this.keyListener = listener;
        inflateLayout();
    }

    private void inflateLayout() {
        // Type 4 uses its own layout; both layouts must contain the keyboard_number view that is
        // looked up below.
        if (keyboardType == 4) {
            inflate(getContext(), R.layout.beidai_layout_keyboard_input_steward, this);
        } else {
            inflate(getContext(), R.layout.beidai_layout_keyboard_input, this);
        }
        numberKeyboard = (MultiKeyboardView) findViewById(R.id.keyboard_number);
    }

    private boolean isKeyboardVisible() {
        return numberKeyboard.getVisibility() == View.VISIBLE;
    }

    private void hideNumberKeyboard() {
        numberKeyboard.setVisibility(View.GONE);
    }

    /**
     * 给keyboardView绑定一个edittext
     *
     * @param editText
     */
    public void attachEditText(KeyboardEditText editText) {
        // Only the first non-null field becomes current and loads the keys. Later fields only get
        // the touch listener, so they take over when touched.
        if (editText != null) {
            if (this.editText == null) {
                this.editText = editText;
                switchKeyboard(keyboardType); //根据keyboardType 切换键盘
            }
            bindTouchListener(editText, keyboardType);//选中输入框的时候,切换相应的键盘
        }
    }


    /**
     * 绑定edittext的点击事件,用于切换键盘
     * 点击的是当前绑定的editText且键盘处于显示状态时,刷新键盘
     * 否则绑定被点击的editText,并切换到相应的键盘
     *
     * @param editText
     * @param newKeyboardType 新的键盘类型
     */
    private void bindTouchListener(final KeyboardEditText editText, final int newKeyboardType) {
        // newKeyboardType is captured at bind time, which is this layout's type when
        // attachEditText was called.
        editText.setOnEditTextTouchListener(new EditTouchListener() {
            @Override
            public void onEditTextTouch(KeyboardEditText v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touching the current field while the keys are showing reloads the same
                    // layout. Touching another field, or any field after done or hide has hidden
                    // the keys, makes that field current, reloads the keys and makes them visible
                    // again.
                    if (v == KeyboardInputLayout.this.editText && isKeyboardVisible()) {
                        refreshKeyboard();
                    } else {
                        KeyboardInputLayout.this.editText = v;
                        switchKeyboard(newKeyboardType);
                        numberKeyboard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 按当前键盘类型重新加载键盘
     */
    private void refreshKeyboard() {
        switchKeyboard(keyboardType);
    }

    /**
     * 切换到指定的键盘
     *
     * @param keyboardType
     */
    private void switchKeyboard(int keyboardType) {
        // Stored first so that later refreshes and the decimal-point check in onKey use the new
        // type. Any type other than 1, 2 or 4 falls back to the idcard key layout.
        this.keyboardType = keyboardType;
        switch (keyboardType) {
            case 2:
                keyboard = new Keyboard(getContext(), R.xml.beidai_keyboard_decimal);
                break;
            case 4:
                keyboard = new Keyboard(getContext(), R.xml.beidai_keyboard_steward);
                break;
            case 1:
                keyboard = new Keyboard(getContext(), R.xml.beidai_keyboard_number);
                break;
            default:
                keyboard = new Keyboard(getContext(), R.xml.beidai_keyboard_idcard);
                break;
        }
        numberKeyboard.setKeyboard(keyboard);
        // The listener is set again after each new Keyboard so that key events keep arriving in
        // onKey.
        numberKeyboard.setOnKeyboardActionListener(this);
    }

    public interface EditTouchListener {
        public void onEditTextTouch(KeyboardEditText editText, MotionEvent event);
    }

    public void setOnOKOrHiddenKeyClickListener(OkKeyClickListener okListener) {
        this.okListener = okListener;
    }

    private void insertChar(int code) {
        // Insert character to edittext manually
        KeyboardEditText editText = this.editText;
        Editable editable = editText.getEditableText();
        // With a selection, the character replaces it. With a bare caret, start equals end and the
        // character is inserted there. Example: in "123" with "2" selected (1 to 2), pressing '5'
        // gives "153".
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        String string = Character.toString((char) code);

        editable.replace(start, end, string);
        if (start != end) {
            editText.setSelection(start + string.length());
        }
    }

    public void setOnKeyListener(KeyboardDialog.KeyPressListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The key listener hears every key, including done, hide and delete, before this method
        // acts on it.
        if (keyListener != null) {
            keyListener.onKeyPressed(primaryCode);
        }
        // The done and hide keys behave the same way. Each clears focus, then either runs the
        // dialog's listener or, when none is set, hides only the key view.
        if (-13 == primaryCode) { //完成按键
            if (editText != null) {
                editText.clearFocus();
            }
            if (okListener != null) {
                okListener.onOkOrHiddenKeyClick();
            } else {
                hideNumberKeyboard();
            }

        } else if (-8 == primaryCode) {//隐藏键盘
            if (editText != null) {
                editText.clearFocus();
            }
            if (okListener != null) {
                okListener.onOkOrHiddenKeyClick();
            } else {
                hideNumberKeyboard();
            }
        } else if (Keyboard.KEYCODE_DELETE == primaryCode) {
            if (editText != null) {
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // A bare caret deletes the one character before it, and clamping start to 0 makes
                // a caret at position 0 delete nothing. Example: "123" with the caret at 3 deletes
                // 2 to 3, giving "12"; a selection from 0 to 2 removes "12".
                if (start == end) {
                    start = end - 1;
                }
                Editable editable = editText.getEditableText();
                editable.delete(start < 0 ? 0 : start,
                        end
                );
            }
        } else {
            if (editText != null) {
                // For types 2 and 4, a dot is inserted only into non-empty text that has no dot
                // yet. So "12" becomes "12.", while "" and "1.5" stay unchanged. Other types
                // insert the dot like any other key.
                if (('.' == primaryCode) && (keyboardType == 2 || keyboardType == 4)) {
                    String inputValues = editText.getText().toString();
                    if (!TextUtils.isEmpty(inputValues)) {
                        if (!inputValues.contains(".")) {
                            insertChar(primaryCode);
                        }
                    }
                } else {
                    insertChar(primaryCode);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
