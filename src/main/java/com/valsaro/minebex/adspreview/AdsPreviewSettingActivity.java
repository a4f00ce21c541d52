/*
 * Lets a tester store the ad preview time as a long preference under KEY, or remove it. An intent
 * "time" extra is saved before the views are built, so the first show() already displays it. The
 * Set button saves the typed number, and the Clear button removes the key. show() reads the
 * preference back after each change.
 */
package com.valsaro.minebex.adspreview;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.utils.PrefUtils;

/**
 * Ads preview (routes preview_setting, bd/preview_setting): the time, in seconds, at which ads
 * are requested for preview (pref "ads_preview_time", sent with every ad request); a "time"
 * parameter sets it directly, 0 or clear turns preview off.
 */
public class AdsPreviewSettingActivity extends BaseActivity {
    static final String KEY = "ads_preview_time";
    private TextView current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("广告预览");
        String time = getIntent().getStringExtra("time");
        // isDigitsOnly refuses signs and other characters, so an extra such as "-5" or "abc"
        // changes nothing.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            PrefUtils.putLong(this, KEY, Long.parseLong(time));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        current = new TextView(this);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("预览时间（秒）");
        Button save = new Button(this);
        save.setText("设置");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // isDigitsOnly("") is true, so the isEmpty check is what makes blank input save 0
                // rather than reach parseLong. For example, "30" saves 30, and "" or "3a" saves 0.
                PrefUtils.putLong(AdsPreviewSettingActivity.this, KEY, TextUtils.isDigitsOnly(text) && !text.isEmpty() ? Long.parseLong(text) : 0L);
                show();
            }
        });
        Button clear = new Button(this);
        clear.setText("清除");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key and saving 0 look the same to show(), which reads a missing key
                // as 0.
                PrefUtils.remove(AdsPreviewSettingActivity.this, KEY);
                show();
            }
        });
        root.addView(current);
        root.addView(input);
        root.addView(save);
        root.addView(clear);
        setContentView(root);
        show();
    }

    private void show() {
        long time = PrefUtils.getLong(this, KEY, 0L);
        // Any stored value of 0 or below is shown as preview off.
        current.setText(time > 0 ? "预览时间：" + time : "未开启预览");
    }
}
