/*
 * Edit text that offers a dropdown of previously used accounts read from AccountHistoryStore.
 * Construction calls init, which binds an adapter over the loaded history and installs a text
 * listener. Each typed change positions and shows suggestions, unless the text was set through
 * setTextWithoutPop. showPopup builds the dropdown list with a footer that clears the history.
 */
package com.valsaro.weiyou.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valsaro.minebex.adapter.AutoCompleteAdapter;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.weiyou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * login email history auto suggestion
 */
public class AccountHistoryEditText extends AutoCompleteEditText {

    private Context context;
    private List<Map<String, String>> historyItems = new ArrayList<>();
    private int popOffset;
    private String[] emails;
    private boolean filterPhoneOnly = false;

    /**
     * One-shot flag. When setTextWithoutPop sets it to false, the next text change only resets it
     * to true and shows no popup.
     */
    private boolean suppressChange = true;

    public AccountHistoryEditText(Context context) {
        super(context);
        init(context);
    }

    public AccountHistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountHistoryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the history adapter is bound as soon as the view exists.
     */
    public void init(Context context) {
        this.context = context;
        popOffset = BaseUtils.dpToPx(25);
        setVisibleCount(3);
        attachTo(this);
    }

    /**
     * Rebuilds the list in place because the adapter holds this same list object. Each entry is a
     * map with the key "txt". When filterPhoneOnly is set, only entries of exactly 11 digits are
     * kept.
     */
    private void loadHistory(boolean showEmail) {
        historyItems.clear();
        if (showEmail) {
            emails = AccountHistoryStore.getEmailHistory(context);
            if (emails != null) {
                Map<String, String> item;
                for (String email : emails) {
                    if (filterPhoneOnly) {
                        if (AccountHistoryStore.isPhoneNumber(email)) {//只显示手机号
                            item = new HashMap<>();
                            item.put("txt", email);
                            historyItems.add(item);
                        }
                    } else {
                        item = new HashMap<>();
                        item.put("txt", email);
                        historyItems.add(item);
                    }
                }
            }
        }
    }

    public void attachTo(final AutoCompleteEditText editText) {
        bindAdapter(true, editText);
    }

    private void bindAdapter(final boolean showEmail, final AutoCompleteEditText editText) {
        loadHistory(showEmail);
        final AutoCompleteEditText edit = editText;
        // Precondition: the context must be an Activity, or this cast throws.
        final AutoCompleteAdapter adapter = new AutoCompleteAdapter((Activity) context, historyItems,
                edit, R.layout.mine_item_account_history);
        edit.setTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                super.onTextChanged(s, start, before, count);
                //如果是手动操作的改变不会请求Poplist
                if (!suppressChange) {
                    suppressChange = true;
                } else {
                    String inputStr = s.toString();
                    int[] location = new int[2];
                    editText.getLocationOnScreen(location);
                    int x = location[0];
                    // The popup sits 25dp below the field's bottom edge in screen coordinates.
                    int y = location[1] + edit.getHeight() + BaseUtils.dpToPx(25);
                    edit.setPopupLocation(x, y);
                    edit.setAdapter(adapter);
                    // The empty hint "" is sent when the text is empty or its first '@' is not the
                    // last character; a missing '@' gives -1, which also counts. For example,
                    // "a@b" has '@' at 1, which is below 2. For "abc@" the first '@' is at 3,
                    // which equals length minus one, so "abc" is passed on instead.
                    if (TextUtils.isEmpty(inputStr) || inputStr.indexOf("@") < s.length() - 1) {
                        onSuggestionChanged(showEmail, "");
                    } else {
                        if (inputStr.indexOf("@") == s.length() - 1) {//仅限于第一个@
                            onSuggestionChanged(showEmail, s.toString().substring(0, s.length() - 1));
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing in this class; it is the hook the text listener calls with the prefix typed
     * before '@'.
     */
    public void onSuggestionChanged(boolean showEmail, CharSequence s) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPopup() {
        // Dismissing first keeps at most one popup window open.
        dismissPopup();
        View popWin = LayoutInflater.from(getContext()).inflate(R.layout.mine_view_account_history, null);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.mine_view_account_history_footer, null);
        ListView lv_popList = ((ListView) popWin.findViewById(R.id.popup_list));
        lv_popList.setDividerHeight(0);
        footer.setLayoutParams(new AbsListView.LayoutParams(BaseUtils.getScreenWidth(getContext()), BaseUtils.dpToPx(44)));
        lv_popList.addFooterView(footer);
        // Tapping the footer closes the popup and then clears the stored history through the
        // adapter.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHistoryEditText.this.dismissPopup();
                ((AutoCompleteAdapter) listAdapter).clearHistory();
            }
        });
        lv_popList.setAdapter(listAdapter);
        int mWidth = UiUtils.getScreenWidth(getContext());
        int mHeigth = getItemHight();
        // The popup spans the full screen width, and its height comes from getItemHight.
        popupWindow = new PopupWindow(popWin, mWidth, mHeigth);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(this);
    }

    public void setPopOffset(int popOffset) {
        this.popOffset = popOffset;
    }

    /**
     * 不带触发suggestion
     * 设置文字
     *
     * @param string 文本
     */
    public void setTextWithoutPop(String string) {
        // Clearing the flag before setText means the change this call causes does not open
        // suggestions.
        suppressChange = false;
        this.setText(string);
    }
}
