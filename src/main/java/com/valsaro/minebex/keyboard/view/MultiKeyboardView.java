/*
 * Draws the keys of a KeyboardView with custom backgrounds, icons and labels painted over the
 * standard drawing. The label sizes and a view type come from XML attributes. onDraw picks a
 * treatment for each key from its first code: special keys, delete, done (-13), hide (-8) or
 * ordinary keys. A view type of 4 switches off special keys and changes several colours. The
 * drawing helpers share one Rect, size icons from dp values, and add the view's padding to key
 * coordinates.
 */
package com.valsaro.minebex.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.valsaro.minebex.weex.R;

import java.util.Arrays;
import java.util.List;

public class MultiKeyboardView extends KeyboardView {

    private int labelTextSize;  //数字标签字体大小
    private int specialLabelTextSize;  //其他一些按键的字体大小
    private int keyboardViewType; //键盘类型
    /**
     * Keys with these codes get the special background in onDraw unless keyboardViewType is 4; the
     * array is public so it can be changed.
     */
    public int[] specialKeyCodes = {-10, '.', 'X'};
    private List<Character> digits = Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9');
    private Rect bounds = new Rect();

    public MultiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public MultiKeyboardView(Context context) {
        this(context, null);
    }

    public MultiKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Missing attributes fall back to 20 for both label sizes, given in pixels and not scaled,
        // and to type 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MultiKeyboardView, defStyle, 0);
        labelTextSize = typedArray.getDimensionPixelSize(
                R.styleable.MultiKeyboardView_labelTextSize, 20);
        specialLabelTextSize = typedArray.getDimensionPixelSize(
                R.styleable.MultiKeyboardView_specialLabelTextSize, 20);
        keyboardViewType = typedArray.getInteger(
                R.styleable.MultiKeyboardView_keyboardViewType, 1);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        MultiKeyboardView kv = this;
        Keyboard keyboard = kv.getKeyboard();
        List<Keyboard.Key> keys = keyboard.getKeys();

        // Each key is classified by its first code only.
        for (Keyboard.Key key : keys) {
            //绘制特殊按键背景
            if (isSpecialKeyCode(key.codes[0])) {
                // Special keys get their own background and then their label. They match none of
                // the branches below, so their label is drawn once.
                drawKeyBackground(key, canvas, R.color.beidai_keyboard_write);
                drawKeyLabel(key, canvas);
            }
            if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                // View type 4 uses the white delete icon; every other type uses the regular one.
                if (keyboardViewType == 4) {
                    drawKeyIcon(key, canvas,R.drawable.beidai_ic_keyboard_delete_white);
                }else {
                    drawKeyIcon(key, canvas, R.drawable.beidai_ic_keyboard_delete);
                }
            } else if (key.codes[0] == -13) {
                //绘制，完成按键
                if (keyboardViewType == 4) {
                    // The done key's background colour depends on the view type, and drawKeyLabel
                    // then draws its label in white.
                    drawKeyBackground(key, canvas,R.color.beidai_keyboard_yellow);
                } else {
                    drawKeyBackground(key, canvas,R.color.beidai_keyboard_red);
                }
                drawKeyLabel(key, canvas);

            } else if (key.codes[0] == -8) {
                //绘制，隐藏键盘按键
                drawKeyIcon(key, canvas, R.drawable.beidai_ic_keyboard_close);

            } else if (!isSpecialKeyCode(key.codes[0])) {
                //绘制普通按键文字
                drawKeyLabel(key, canvas);
            }
        }
    }


    /**
     * 在按键中央绘制指定资源Id的图标，尺寸不超过按键大小
     * @param resId
     */
    private void drawKeyIcon(Keyboard.Key key,Canvas canvas,int resId) {
        Drawable d = getResources().getDrawable(resId);
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();

        // The target icon size is fixed at 23 by 18 dp. dpToPx rounds, so at density 1.5 this
        // gives 35 by 27 px.
        int width = dpToPx(23);
        int height = dpToPx(18);

        // Falls back to the drawable's own aspect ratio, or its intrinsic size, only when a target
        // dimension is not positive.
        if (width <= 0 || height <= 0) {
            if (width > 0)
                height = width * drawableHeight / drawableWidth;
            else if (height > 0)
                width = height * drawableWidth / drawableHeight;
            else {
                width = drawableWidth;
                height = drawableHeight;
            }
        }

        // Shrinks the icon to fit the key while keeping the intrinsic aspect ratio, using integer
        // division. Example: a 46x36 drawable with a width of 46 in a key 40 px wide becomes
        // 40x31.
        if (width > key.width) {
            width = key.width;
            height = width * drawableHeight / drawableWidth;
        }

        if (height > key.height) {
            height = key.height;
            width = height * drawableWidth / drawableHeight;
        }

        // Centres the icon in the key and adds the view's padding, as the other draw helpers do.
        int left = key.x + (key.width - width)/ 2 + getPaddingLeft();
        int top = key.y + (key.height - height) / 2 + getPaddingTop();
        bounds.set(left, top, left + width, top + height);
        d.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        d.draw(canvas);

    }

    /**
     * 判断是不是属于特殊按键,用于绘制不同颜色的按键
     * 非背带键盘下 -10/. /X都属于特殊按键
     * @param keyCode
     * @return
     */
    private boolean isSpecialKeyCode(int keyCode){
        // In view type 4 no key counts as special, so every key falls through to the other
        // branches of onDraw.
        if (keyboardViewType != 4) {
            for (int code : specialKeyCodes) {
                if (keyCode == code) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private void drawKeyBackground(Keyboard.Key key,Canvas canvas,int resId) {
        Drawable d = getResources().getDrawable(resId);
        int[] currentState = key.getCurrentDrawableState();
        // A key whose first code is 0 keeps the drawable's default state instead of the key's
        // current pressed state.
        if (key.codes[0] != 0) {
            d.setState(currentState);
        }
        d.setBounds(
                key.x + getPaddingLeft(),
                key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(),
                key.y + getPaddingTop() + key.height);

        d.draw(canvas);
    }

    private void drawKeyLabel(Keyboard.Key key, Canvas canvas) {
        if (key.label != null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(false);
            // In view type 4 every label is white at specialLabelTextSize, and so is the done
            // key's label in any type. All other labels are black at labelTextSize.
            if (keyboardViewType == 4 || (key.codes[0] == -13)) {
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(specialLabelTextSize);
            } else {
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(labelTextSize);
            }
            // The baseline sits (textSize - descent - 6) / 2 below the key's centre. For example,
            // size 40 with descent 10 puts it 12 px below the centre.
            canvas.drawText(
                    key.label.toString(),
                    key.x + key.width / 2 + getPaddingLeft(),
                    key.y + key.height / 2 + (textPaint.getTextSize() - textPaint.descent() - 6) / 2 + getPaddingTop(),
                    textPaint);
        }
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
