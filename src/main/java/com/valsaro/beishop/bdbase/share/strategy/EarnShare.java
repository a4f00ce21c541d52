/*
 * Earnings sharing strategy backed by a lazily created, reused ProductPosterShare. share builds
 * two texts from the index value: a headline from BaseUtils.concatPrice and an explanation line.
 * ShareInfo text or the login type can replace either one. Then spans highlight the part of the
 * headline after 赚 and every number or currency mark in the explanation. Both texts go to
 * showShareDialog together with the isLoginTypeTwo flag.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.BdLoginType;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.ProductPosterShare;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.sender.IndexedShareSender;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EarnShare extends AbstractShare implements IndexedShareSender {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new ProductPosterShare() : delegate;
        return delegate;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, int index, final ShareDialogView.ShareCallback callback) {
        // The same formatted amount fills the %s in both the headline and the explanation
        // sentence.
        String text = UiUtils.formatTrimmedDecimal(index, 100);
        SpannableString desc = new SpannableString(String.format(String.valueOf(BaseUtils.concatPrice("分享好友下单 赚", index)), text));
        SpannableString shareWayText = new SpannableString(String.format("只要你的好友通过你的链接购买此商品，\n你就能赚到至少%s元利润哦~", text));
        // For login type three, both texts are always replaced regardless of ShareInfo. Otherwise
        // non-empty dlgTitle and dlgDesc override the built defaults.
        if (BdLoginType.isLoginTypeThree()) {
            desc = new SpannableString("");
        } else if (!TextUtils.isEmpty(shareInfo.dlgTitle)) {
            desc = new SpannableString(shareInfo.dlgTitle);
        }
        if (BdLoginType.isLoginTypeThree()) {
            shareWayText = new SpannableString("分享到");
        } else if (!TextUtils.isEmpty(shareInfo.dlgDesc)) {
            shareWayText = new SpannableString(shareInfo.dlgDesc);
        }

        // Styles from the first 赚 to the end: bold and accent colour from 赚 itself, and 18dp size
        // from the next character. For "ab赚12", the size span covers 3..5 while bold and colour
        // cover 2..5. If 赚 is last, as in "ab赚", the size span falls back to 2..3.
        int startIndex = desc.toString().indexOf("赚");
        if (startIndex != -1) {
            desc.setSpan(new AbsoluteSizeSpan(18, true), startIndex + 1 < desc.toString().length() ? startIndex + 1 : startIndex, desc.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            desc.setSpan(new StyleSpan(Typeface.BOLD), startIndex, desc.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            desc.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), startIndex, desc.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        //匹配出符合要求的字段   正则规则：整数、小数、元、贝币
        Pattern pattern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])|[元]|[贝币]");
        // Each match gets the accent colour: a number such as "12.5" or "0.5", 元, or a single 贝 or
        // 币. In "至少12.5元利润" the matches are "12.5" and "元".
        Matcher matcher = pattern.matcher(shareWayText);
        while (matcher.find()) {
            //遍历符合要求的字段
            int start = matcher.start();
            int end = matcher.end();
            //更改匹配字段的颜色
            shareWayText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        showShareDialog(context, desc, shareWayText, shareInfo, BdLoginType.isLoginTypeTwo(), callback);
    }
}
