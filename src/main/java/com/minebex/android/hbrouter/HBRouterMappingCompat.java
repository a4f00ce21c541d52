/*
 * Registers compatibility-module activity routes with HBRouter under the same reflective map() and
 * mapAction() contract used by the other mapping classes; mapAction() adds nothing. Several
 * activities get two formats, and each alias that follows its first format reuses that format's
 * HBExtraTypes instance. The final sort() reorders the whole shared table, including entries from
 * bundles loaded earlier.
 */
package com.minebex.android.hbrouter;

import android.app.Activity;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.adspreview.AdsPreviewSettingActivity;
import com.valsaro.minebex.compat.CheckServerWebViewActivity;
import com.valsaro.minebex.compat.ImageCheckActivity;
import com.valsaro.minebex.compat.ImageWebViewBrowserActivity;
import com.valsaro.minebex.compat.PersistWebViewActivity;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.compat.image.DeletableDisplayImageActivity;
import com.valsaro.minebex.compat.image.DisplayImageActivity;
import com.valsaro.minebex.compat.video.PlayerActivity;
import com.valsaro.minebex.qrcode.QRCodeScanActivity;
import com.valsaro.minebex.weex.BdWXDevActivity;

@Mapping(name = "default")
public final class HBRouterMappingCompat {
    public static final void mapAction() {
    }
    public static final void map() {
        HBExtraTypes extrasTypes;

        // This format has no bb/, yb/, be/ or bd/ prefix. Under a minebex or yuerbao scheme,
        // getTarget() will not report it. The "bd/preview_setting" alias below is indexed.
        String format = "preview_setting";
        Class<? extends Activity> activity = AdsPreviewSettingActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        // Reuses the same HBExtraTypes instance as the route above.
        format = "bd/preview_setting";
        activity = AdsPreviewSettingActivity.class;
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "bb/base/webview_checkserver";
        activity = CheckServerWebViewActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "bb/base/delete_display_image";
        activity = DeletableDisplayImageActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        // Unlike most routes here, the image routes pass false for disableMappingFix.
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", false, "", "");

        format = "bb/other/display_image";
        activity = DisplayImageActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", false, "", "");

        format = "bb/base/image_check";
        activity = ImageCheckActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", false, "", "");

        format = "bd/base/webview_display_image";
        activity = ImageWebViewBrowserActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", false, "", "");

        format = "bb/base/customer";
        activity = PersistWebViewActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        // needLogin is true, so the customer and webview routes go through LoginInterceptor with
        // login required.
        HBRouter.map(format, activity, extrasTypes, true, "4.2.0", true, "", "");

        format = "bb/base/video_player";
        activity = PlayerActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "bb/base/webview";
        activity = WebViewActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, true, "4.2.0", true, "", "");

        // The same format is registered in HBRouterMappingApp with a different QRCodeScanActivity
        // class. If both bundles load, both entries stay in the shared list, the stable sort keeps
        // the one registered first ahead of the other, and open() uses whichever matches first.
        format = "bd/base/scan_cod";
        activity = QRCodeScanActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "bb/search/scan_code";
        activity = QRCodeScanActivity.class;
        // A second scan format for the same activity, sharing the previous extras instance.
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "bb/base/weex";
        activity = BdWXDevActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        // Unprefixed alias sharing the "bb/base/weex" extras instance. Like "preview_setting", it
        // is left out of getTarget() under a minebex or yuerbao scheme.
        format = "weex";
        activity = BdWXDevActivity.class;
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        // Sorting here reorders the whole shared list, so after this call
        // "bb/base/webview_checkserver" is tried before "bb/base/webview".
        HBRouter.sort();
    }
}
