/*
 * Turns a caller-owned list of entry maps into the suggestion rows of one field. The constructor
 * filters once, then registers a TextWatcher, so every edit re-runs filter() and refreshes the
 * rows. The list is held, not copied, so clearHistory() empties the caller's list as well.
 */
package com.valsaro.minebex.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Suggestions of an {@link AutoCompleteEditText}: the entries (map key "txt") that start with the
 * field's text, the exact text itself left out. A row is the given layout, whose TextView with id
 * {@code @android:id/text1} shows the entry; tapping it puts the entry in the field.
 */
public class AutoCompleteAdapter extends BaseAdapter {

    private static final String KEY_TEXT = "txt";
    /** Where the account history (";"-separated) is kept. */
    private static final String PREF_ACCOUNT_HISTORY = "minebex_pref_user_email";

    private final Activity activity;
    private final List<Map<String, String>> items;
    private final AutoCompleteEditText editText;
    private final int layoutRes;
    private final List<String> shown = new ArrayList<>();

    public AutoCompleteAdapter(Activity activity, List<Map<String, String>> items,
                               AutoCompleteEditText editText, int layoutRes) {
        this.activity = activity;
        this.items = items;
        this.editText = editText;
        this.layoutRes = layoutRes;
        // Filters once before any typing, so getCount() already matches the field's starting text.
        filter(editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each change, before notifyDataSetChanged() redraws from the new shown
                // list.
                filter(s);
                notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filter(CharSequence input) {
        String prefix = input == null ? "" : input.toString();
        shown.clear();
        for (Map<String, String> item : items) {
            String text = item.get(KEY_TEXT);
            // Worked case: with field text "ab", the entries "abc", "ab" and "xab" leave only
            // "abc". An empty field shows every non-empty entry, entries without "txt" are
            // skipped, and duplicate entries show twice.
            if (text != null && text.startsWith(prefix) && !text.equals(prefix)) {
                shown.add(text);
            }
        }
    }

    /** Forgets every entry, also the stored account history. */
    public void clearHistory() {
        // Clears the list the caller passed in, not a copy.
        items.clear();
        shown.clear();
        PrefUtils.remove(activity, PREF_ACCOUNT_HISTORY);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given and inflates only otherwise, attached to parent later
        // by the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        final String text = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(text);
        // The listener is set again on every bind, so a reused row puts in the entry it shows now,
        // not an older one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firing the TextWatcher here re-filters; the chosen entry now equals the text, so
                // it drops out of the list.
                editText.setText(text);
                editText.setSelection(text.length());
                editText.dismissPopup();
            }
        });
        return row;
    }
}
