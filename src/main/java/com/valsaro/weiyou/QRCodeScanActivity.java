/*
 * Scan screen that reuses the zxing capture flow and routes what it decodes. onCreate hides the
 * guide view and lays the screen out under a translucent status bar where the OS allows it.
 * handleDecode parses the scanned text as a URI and takes one of three paths: Weex remote-debug
 * setup, opening a Weex template through a wrapper page, or opening the text as a plain target.
 * Every path then finishes the activity.
 */
package com.valsaro.weiyou;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.minebex.android.hbrouter.annotations.Router;
import com.google.zxing.Result;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.zxing.CaptureActivity;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

/**
 * 二维码扫描页
 */
@PageTrack("二维码扫描页")
@Router(value = {"bd/base/scan_cod"}, bundleName = "App")
public class QRCodeScanActivity extends CaptureActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View guider = findViewById(R.id.qr_guider);
        if (guider != null) {
            guider.setVisibility(View.GONE);
        }
        // On Lollipop and above the status bar is tinted rather than hidden. The colour is ARGB,
        // so the 0x5f alpha gives a partly transparent black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置statusbar颜色
            getWindow().setStatusBarColor(0x5f000000);                  //状态栏半透明
            getWindow().getDecorView().setSystemUiVisibility(          //内容延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            ((View) findViewById(R.id.qr_guider).getParent()).setFitsSystemWindows(true);  //让viewgroup根据fitSystemWindow调整相应位置
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏status
        }

    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Uri uri = Uri.parse(rawResult.getText());

        // The isHierarchical check comes first because Android's getQueryParameterNames throws on
        // opaque URIs such as "mailto:x".
        if (uri.isHierarchical() && uri.getQueryParameterNames().contains("_wx_devtool")) {
            // Remote debugging is only switched on in a debuggable build; otherwise a devtool code
            // is scanned and then ignored.
            if (WXEnvironment.isApkDebugable()) {
                WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
                WXEnvironment.sDebugServerConnectable = true;
                WXEnvironment.sRemoteDebugMode = true;
                // Reload makes the Weex engine pick up the proxy URL and debug flags set just
                // above.
                WXSDKEngine.reload();
            }

        } else if(uri.isHierarchical() && uri.getQueryParameterNames().contains("_wx_tpl")){
            // The template URL from "_wx_tpl" is placed into a JSON routing parameter with target
            // "bb/base/weex", and the wrapper page also serves as the fallback.
            String url = "https://m.store.example/app/business_college.html?beibeiapp_info={\"target\":\"bb/base/weex\", \"url\": \"" +uri.getQueryParameter("_wx_tpl")+"\", \"fallback_url\":\"https://m.store.example/app/business_college.html\"}";
            BaseUtils.openTarget(QRCodeScanActivity.this,url);
        } else {
            BaseUtils.openTarget(QRCodeScanActivity.this, uri.toString());

        }
        // Finishing here closes the scanner whichever branch ran, so each scan triggers at most
        // one action.
        finish();
    }
}
