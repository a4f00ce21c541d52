/*
 * Renders one block of template text in a single TextView, parsing the text as HTML and applying
 * an optional size and alignment. The holder records the layout's text size and gravity when it is
 * created. Each bind either applies the model's value or falls back to those defaults, so a reused
 * holder never keeps a previous item's styling.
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

import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateText;

public class TextBoardItemBinder extends ItemViewDelegate<TextBoardItemBinder.TextBoardViewHolder, ShareTemplateText> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TextBoardViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_text_board_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TextBoardViewHolder holder, ShareTemplateText item, int position) {
        holder.bind(context, item, position);
    }

    public class TextBoardViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        /**
         * Stored in pixels, as getTextSize returns it.
         */
        private float defaultTextSize;
        private int defaultGravity;

        public TextBoardViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            defaultTextSize = textView.getTextSize();
            defaultGravity = textView.getGravity();
        }

        public void bind(Context context, ShareTemplateText textModel, int position) {
            // Empty text clears the view, so a recycled holder does not keep its old text.
            if (!TextUtils.isEmpty(textModel.text)) {
                // Html.fromHtml turns tags in the text into styled spans, so markup such as bold
                // tags shows as formatting rather than as literal text.
                textView.setText(Html.fromHtml(textModel.text));
            } else {
                textView.setText("");
            }

            // 设置大小
            if (textModel.textSize != 0) {
                // A size of 0 restores the size from the layout.
                textView.setTextSize(textModel.textSize);
            } else {
                // The layout size is in pixels, so it is restored with COMPLEX_UNIT_PX. The branch
                // above passes no unit, so setTextSize reads the model's value as sp, and a
                // textSize of 14 shows as 14sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }

            if (!TextUtils.isEmpty(textModel.gravity)) {
                int type;
                // "left" and "right" map to their Gravity constants. "center" and every other
                // non-empty value, such as "top", fall through to Gravity.CENTER.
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
                textView.setGravity(defaultGravity);
            }
        }
    }
}
