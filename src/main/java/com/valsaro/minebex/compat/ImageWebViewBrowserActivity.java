/*
 * Shows one image full screen inside a WebView built from an inline HTML page, with pinch zoom but
 * no zoom buttons. A GestureDetector fed from dispatchTouchEvent closes the page on a single tap
 * and offers a save dialog on long press. Saving fetches the image again through ImageLoader and
 * passes the bitmap to StoragePermissionHelper. The helper either calls saveImageToGallery at
 * once, or requests storage permission and resumes through onRequestPermissionsResult.
 * saveImageToGallery inserts the bitmap into MediaStore and reports the outcome in a toast.
 */
package com.valsaro.minebex.compat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BdBaseActivity;

@PageTrack(name = "商详webview图片观赏页", enabled = true)
@Router(bundleName = "Compat", value = {"bd/base/webview_display_image"}, isPublic = false)
public class ImageWebViewBrowserActivity extends BdBaseActivity {
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useMyOwnGesture = false;

        useToolBarHelper(false);

        setContentView(R.layout.activity_image_webview_browser);
        WebView webView = (WebView) findViewById(R.id.wv_image);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Colour 0 is fully transparent, so the window background shows around the image.
        webView.setBackgroundColor(0);
        // Cached resources are used even when expired, so viewing the same image again needs no
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11. With built-in zoom on and the controls
        // hidden, pinch zoom works without on-screen buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        // A wide viewport together with overview mode makes the page start zoomed out to fit its
        // content to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the WebView load insecure resources inside the page without blocking them. The
            // setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Screen width divided by height; for example, 1080x1920 gives 0.5625.
        float ratio = (float) UiUtils.getScreenWidth(this) / UiUtils.getScreenHeight(this);
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image_url");
        float widthHeightRatio = intent.getFloatExtra("width_height", 1);
        String fitStyle = "width:100%;";
        // width_height is compared with the screen ratio and defaults to 1. A value of 0.5 against
        // 0.5625 is smaller, so the image is fitted by height. A value of 1 fits by width, so the
        // image fills one dimension without overflowing the other.
        if (widthHeightRatio < ratio) {
            fitStyle = "height:100%;";
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // %% produces a literal percent sign in String.format. A null base URL makes the page
            // load as about:blank.
            webView.loadDataWithBaseURL(null, String.format("<html><body><table width='100%%' height='100%%'><tr><td style='text-align:center;vertical-align:center;'><img id='img' src='%s' style='%s'/></td></tr></table></body></html>", imageUrl, fitStyle), "text/html", "utf-8", null);
        } else {
            // Without an image URL there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap closes the page with the zoom_exit animation while the screen behind
            // holds.
            finish();
            overridePendingTransition(R.anim.hold, R.anim.zoom_exit);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // Item 0 starts a save and item 1 dismisses the dialog. Entries are identified by
            // comparing their text.
            Dialog alertDialog = new AlertDialog.Builder(ImageWebViewBrowserActivity.this).
                    setItems(dialogItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (TextUtils.equals(dialogItems[which], dialogItems[0]))
                                ImageLoader.with(ImageWebViewBrowserActivity.this).load(imageUrl).listener(new ImageLoadListener() {
                                @Override
                                public void onLoadStarted(View view) {

                                }

                                @Override
                                public void onLoadFailed(View view, String imageUri, String failed) {
                                    ToastUtils.showToast("图片保存到相册失败");
                                }

                                @Override
                                public void onLoadSuccessed(View view, String imageUri, Object bitmap) {
                                    // The listener delivers the result as Object, and it is used
                                    // here as a Bitmap.
                                    Bitmap b = (Bitmap) bitmap;
                                    StoragePermissionHelper.saveImageWithPermission(ImageWebViewBrowserActivity.this, b);
                                }
                            }).fetch();

                            else if(TextUtils.equals(dialogItems[which], dialogItems[1]))
                                dialog.dismiss();
                        }
                    }).create();
            // show throws BadTokenException if the activity window is already gone, for example
            // after a tap has finished the page. The dialog is then simply not shown.
            try{
                alertDialog.show();
            } catch (WindowManager.BadTokenException e2) {
            }
        }
    };

    // Created lazily on the first touch in dispatchTouchEvent.
    private GestureDetector gestureDetector;

    void saveImageToGallery(Bitmap b) {
        try {
            // The title is the current time in milliseconds. insertImage returns null on failure,
            // which is reported without sending the scan broadcast.
            String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), b, System.currentTimeMillis() + "", "description");
            if (savedUrl == null) {
                ToastUtils.showToast("图片保存到相册失败");
                return;
            }
            ToastUtils.showToast("图片保存到相册成功");

            // Asks the media scanner to rescan the external storage root so gallery apps pick up
            // the new picture.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("图片保存到相册失败");
        }
    }

    // Both callbacks show the same storage-permission dialog. StoragePermissionHelper decides
    // which one to call.
    void showPermissionRationale() {
        PermissionUtils.showPermissionDialog(this, R.string.string_permission_external_storage);
    }

    void showPermissionDenied() {
        PermissionUtils.showPermissionDialog(this, R.string.string_permission_external_storage);
    }

    // Forwarded unchanged so the helper can match request code 0 and complete a pending save.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        StoragePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    // Dialog labels meaning "save image to album" and "cancel". The long-press handler identifies
    // entries by these strings.
    final String[] dialogItems = new String[]{"保存图片到相册", "取消"};

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector == null)
            gestureDetector = new GestureDetector(this, gestureListener);

        // Gestures are checked before normal dispatch. An event the detector reports as handled
        // never reaches the WebView.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
