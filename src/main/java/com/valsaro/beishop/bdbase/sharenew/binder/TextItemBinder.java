/*
 * Renders a plain text row in a TextView limited to three lines. Each bind resets line count,
 * text, size, gravity and padding from the model. Where the model gives no size or gravity, it
 * falls back to the values read from the layout when the holder was created, so nothing from a
 * recycled item survives.
 */
package com.valsaro.beishop.bdbase.sharenew.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateText;

public class TextItemBinder extends ItemViewDelegate<TextItemBinder.TextViewHolder, ShareTemplateText> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_text_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, ShareTemplateText item, int position) {
        holder.bind(context, item, position);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        /**
         * Pixel value from getTextSize, restored later with COMPLEX_UNIT_PX so that it matches
         * what the layout set.
         */
        private float defaultTextSize;
        private int defaultGravity;

        public TextViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tv_text);
            defaultTextSize = textView.getTextSize();
            defaultGravity = textView.getGravity();
        }

        public void bind(Context context, ShareTemplateText textModel, int position) {
            // setLines fixes the height at exactly three lines whether the text is shorter or
            // longer. With END ellipsizing, longer text is cut off with an ellipsis at the end of
            // the third line.
            textView.setLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            // Empty text clears the view, so a recycled holder does not keep its old text.
            if (!TextUtils.isEmpty(textModel.text)) {
                textView.setText(Html.fromHtml(textModel.text));
            } else {
                textView.setText("");
            }

            // A size of 0 restores the layout's size. Otherwise setTextSize reads the value as sp.
            if (textModel.textSize != 0) {
                textView.setTextSize(textModel.textSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }

            if (!TextUtils.isEmpty(textModel.gravity)) {
                int type;
                // "left" and "right" select their Gravity constants, and "center" or any other
                // non-empty string gives Gravity.CENTER.
                switch (textModel.gravity) {
                    case "left":
                        type = Gravity.LEFT;
                        break;
                    case "right":
                        type = Gravity.RIGHT;
                        break;
                    case "center":
                    default:
                        type = Gravity.CENTER;
                        break;
                }

                textView.setGravity(type);
            } else {
                // An empty or null gravity restores the alignment the layout declared.
                textView.setGravity(defaultGravity);
            }

            // Padding for all four sides is set on every bind, each side through
            // BaseUtils.scaleHalf, so a reused holder takes the new item's spacing.
            textView.setPadding(BaseUtils.scaleHalf(textModel.left),
                    BaseUtils.scaleHalf(textModel.top),
                    BaseUtils.scaleHalf(textModel.right),
                    BaseUtils.scaleHalf(textModel.bottom));
        }
    }
}
