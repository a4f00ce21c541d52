/*
 * Renders a title and a description from one ShareTemplateMultiText, each in its own TextView. The
 * constructor records both views' layout sizes and gravities. bindText applies one
 * ShareTemplateText to one view and picks the matching defaults by checking which view it was
 * given. A line with no text is hidden, so a model with only a title shows a single line.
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
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateMultiText;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateText;

public class TwoLineTextItemBinder extends ItemViewDelegate<TwoLineTextItemBinder.TwoLineTextViewHolder, ShareTemplateMultiText> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TwoLineTextViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_text_board_two_line_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TwoLineTextViewHolder holder, ShareTemplateMultiText item, int position) {
        holder.bind(context, item, position);
    }

    public class TwoLineTextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private float defaultTitleSize;
        private float defaultDescSize;
        private int defaultTitleGravity;
        private int defaultDescGravity;

        public TwoLineTextViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_text);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            // A missing view gets a default of 0, which bindText never uses because it returns
            // early for a null view.
            defaultTitleSize = titleView != null ? titleView.getTextSize() : 0;
            defaultTitleGravity = titleView != null ? titleView.getGravity() : 0;
            defaultDescSize = descView != null ? descView.getTextSize() : 0;
            defaultDescGravity = descView != null ? descView.getGravity() : 0;
        }

        public void bind(Context context, ShareTemplateMultiText model, int position) {
            // A null model leaves both views as they showed for the previous item.
            if (model != null) {
                bindText(titleView, model.titleModel);
                bindText(descView, model.descModel);
            }
        }

        private void bindText(TextView textView, ShareTemplateText textModel) {
            if (textView == null) {
                return;
            }

            // Returns before size and gravity are touched, so a hidden view keeps its old styling
            // until a later bind makes it visible and resets it.
            if (textModel == null || TextUtils.isEmpty(textModel.text)) {
                textView.setVisibility(View.GONE);
                return;
            }

            // Visibility is set back explicitly because a recycled holder may have hidden this
            // view for an earlier item.
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(textModel.text));

            // 设置大小
            if (textModel.textSize != 0) {
                textView.setTextSize(textModel.textSize);
            } else {
                // Compares by reference to pick the right default: the title view restores
                // defaultTitleSize, and any other view restores defaultDescSize. Both are pixels,
                // hence COMPLEX_UNIT_PX.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView == titleView ? defaultTitleSize : defaultDescSize);
            }

            if (!TextUtils.isEmpty(textModel.gravity)) {
                int type;
                // "center" and any unrecognised non-empty value fall through to Gravity.CENTER.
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
                textView.setGravity(textView == titleView ? defaultTitleGravity : defaultDescGravity);
            }
        }
    }
}
