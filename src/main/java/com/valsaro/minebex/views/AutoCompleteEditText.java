package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valsaro.minebex.adapter.AutoCompleteAdapter;

/**
 * EditText with a drop-down of suggestions under it. Setting an adapter shows the drop-down with
 * at most {@link #setVisibleCount(int)} rows when the adapter has entries, and hides it otherwise.
 */
public class AutoCompleteEditText extends EditText {

    /** The suggestions shown in the drop-down. */
    protected ListAdapter listAdapter;
    /** The drop-down while shown, else null or dismissed. */
    protected PopupWindow popupWindow;

    private int visibleCount = 5;
    private int popupX = -1;
    private int popupY = -1;
    private TextChangeListener textChangeListener;

    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Rows visible at once before the list scrolls. */
    public void setVisibleCount(int count) {
        visibleCount = count;
    }

    /** Replaces the listener set before; it hears every text change. */
    public void setTextChangeListener(TextChangeListener listener) {
        if (textChangeListener != null) {
            removeTextChangedListener(textChangeListener);
        }
        textChangeListener = listener;
        if (listener != null) {
            addTextChangedListener(listener);
        }
    }

    /** Screen position for the drop-down shown by {@link #showPopup()}. */
    public void setPopupLocation(int x, int y) {
        popupX = x;
        popupY = y;
    }

    /** Uses the adapter's entries, then shows the drop-down if there are any and hides it if not. */
    public void setAdapter(AutoCompleteAdapter adapter) {
        listAdapter = adapter;
        if (adapter != null && adapter.getCount() > 0 && getWindowToken() != null) {
            showPopup();
        } else {
            dismissPopup();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Shows the list of {@link #listAdapter} under the field, or at the set popup location. */
    public void showPopup() {
        dismissPopup();
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        popupWindow = new PopupWindow(list, getWidth(), getItemHight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        if (popupX >= 0 && popupY >= 0) {
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, popupX, popupY);
        } else {
            popupWindow.showAsDropDown(this);
        }
    }

    /** Height of the visible rows: the adapter's row height times min(entries, visible count). */
    public int getItemHight() {
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return 0;
        }
        View row = listAdapter.getView(0, null, new ListView(getContext()));
        if (row.getLayoutParams() == null) {
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight() * Math.min(listAdapter.getCount(), visibleCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        super.onDetachedFromWindow();
    }

    /** Text watcher for {@link #setTextChangeListener}; override {@link #onTextChanged}. */
    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
