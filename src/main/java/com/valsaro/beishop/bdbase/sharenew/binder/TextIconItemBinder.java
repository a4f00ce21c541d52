/*
 * Renders a text row with an optional tappable icon beside it. Text, size and alignment follow the
 * same rules as the plain text rows, with defaults recorded from the layout in the constructor.
 * Padding comes from the model's four sides through BaseUtils.scaleHalf. bindIcon then shows the
 * icon only when the model carries both an image and a link, and a tap on the icon opens the link
 * and sends a click event.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.RouterUtil;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateText;

import java.util.HashMap;
import java.util.Map;

public class TextIconItemBinder extends ItemViewDelegate<TextIconItemBinder.TextIconViewHolder, ShareTemplateText> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates the same layout as TextItemBinder, and also needs it to contain iv_info.
        return new TextIconViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_text_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TextIconViewHolder holder, ShareTemplateText item, int position) {
        holder.bind(context, item, position);
    }

    public class TextIconViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView iconView;
        private float defaultTextSize;
        private int defaultGravity;

        public TextIconViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tv_text);
            iconView = (ImageView) itemView.findViewById(R.id.iv_info);
            defaultTextSize = textView.getTextSize();
            defaultGravity = textView.getGravity();
        }

        public void bind(Context context, ShareTemplateText textModel, int position) {
            // Empty text clears the view, so a recycled holder does not keep its old text.
            if (!TextUtils.isEmpty(textModel.text)) {
                textView.setText(Html.fromHtml(textModel.text));
            } else {
                textView.setText("");
            }

            // 设置大小
            if (textModel.textSize != 0) {
                // A size of 0 restores the size from the layout.
                textView.setTextSize(textModel.textSize);
            } else {
                // The size read in the constructor is in pixels, so it is restored with
                // COMPLEX_UNIT_PX. The model's own size above is taken as sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }

            if (!TextUtils.isEmpty(textModel.gravity)) {
                int type;
                // Any non-empty value other than "left" or "right" centres the text, including
                // unknown words.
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

            // 间距
            textView.setPadding(BaseUtils.scaleHalf(textModel.left),
                    BaseUtils.scaleHalf(textModel.top),
                    BaseUtils.scaleHalf(textModel.right),
                    BaseUtils.scaleHalf(textModel.bottom));

            // Called last, so the icon's visibility is decided on every bind and the icon is
            // hidden on a reused holder whose new model has none.
            bindIcon(textModel, iconView);
        }

        private void bindIcon(final ShareTemplateText model, ImageView iconView) {
            if (model == null || iconView == null) {
                return;
            }

            // All three must be present: an image with no url, or a url with no image, also hides
            // the icon.
            if (model.iconInfo == null || TextUtils.isEmpty(model.iconInfo.img) || TextUtils.isEmpty(model.iconInfo.url)) {
                iconView.setVisibility(View.GONE);
                return;
            }

            iconView.setVisibility(View.VISIBLE);
            // Uses the delegate's context field rather than the bind parameter, as does the click
            // handler below.
            ImageLoader.with(context).load(model.iconInfo.img).applyDefaults().into(iconView);

            // Each bind installs a new listener that captures the current model and replaces the
            // one from the holder's previous item.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.open(context, model.iconInfo.url);

                    Map<String, Object> properties = new HashMap<>();
                    properties.put("router", "bd/product/detail");
                    // The router property is a fixed value, not the url that was opened.
                    Analytics.getInstance().trackClick("商详页_分享浮窗_tip点击", properties);
                }
            });
        }
    }
}
