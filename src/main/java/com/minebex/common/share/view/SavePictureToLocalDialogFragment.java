/*
 * Dialog that previews a bitmap and offers a row of share and save buttons built from an
 * underscore-separated platform list. The caller must set the bitmap, platform list and listeners
 * before the dialog is shown, since onCreateView reads them; none of them is kept in the saved
 * Bundle, so a recreated dialog has a null bitmap and onResume dismisses it. Tapping the preview
 * or the save button checks WRITE_EXTERNAL_STORAGE, then saveToGallery inserts the image into
 * MediaStore, resolves a file path, triggers a media scan and dismisses. Progress goes to
 * ShareStateListener, and the bitmap is recycled in onDestroy, so the caller's bitmap is unusable
 * after that.
 */
package com.minebex.common.share.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minebex.common.share.R;
import com.minebex.common.share.channel.ShareChannel;
import com.minebex.common.share.util.ShareHelper;
import com.minebex.common.share.util.ShareStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 保存图片到相册
 */
public class SavePictureToLocalDialogFragment extends DialogFragment implements View.OnClickListener {

    private String platformSpec;                                // 需要分享的平台，拼串
    private Bitmap bitmap;                                       // 展示主图
    private ShareChannel.ShareCallback shareCallback;           // 分享回调
    private ShareChannel.ShareDialogCallback platformListener;  // 平台监听
    /**
     * Receives onStart when the view is created, onFinish after each save attempt or permission
     * request, onCancel, and onSuccess or onError from saveToGallery.
     */
    private ShareStateListener listener;

    public SavePictureToLocalDialogFragment() {
        // Set in the constructor so the no-title style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SaveImageDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_save_picture_to_local, container, false);
        ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        LinearLayout ll_share_container = (LinearLayout) view.findViewById(R.id.ll_share_container);
        addPlatformViews(ll_share_container);
        iv_picture.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        if (bitmap != null) {
            // Previews at 60% of screen width, e.g. 648 pixels on a 1080 pixel screen, with 640 as
            // the fallback if the metrics report zero.
            int mMaxImageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
            if (mMaxImageWidth <= 0) {
                mMaxImageWidth = 640;
            }
            iv_picture.setImageBitmap(scaleBitmap(bitmap, mMaxImageWidth));
        }
        return view;
    }

    public static Bitmap scaleBitmap(Bitmap source, int width) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Scales both axes by the width ratio so height follows; e.g. 1296x800 to width 648 gives
        // scale 0.5 and a 648x400 result, and a narrower source is enlarged.
        float scale = (float) width / sourceWidth;

        Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bitmap == null) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) {
            listener.onStart();
        }
    }

    public void setListener(ShareStateListener listener) {
        this.listener = listener;
    }

    public void setShareCallback(ShareChannel.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setPlatformListener(ShareChannel.ShareDialogCallback platformListener) {
        this.platformListener = platformListener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPlatformSpec(String platformSpec) {
        this.platformSpec = platformSpec;
    }

    private void addPlatformViews(LinearLayout ll_share_container) {
        if (TextUtils.isEmpty(platformSpec)) {
            // With no list given, this default splits into the two names "weixin" and "saveimage".
            platformSpec = "weixin_saveimage";
        }
        String[] platformDescs = platformSpec.split("_");
        if (platformDescs.length > 0) {
            for (int i = 0; i < platformDescs.length; i++) {
                // Only the final entry is flagged as last, so it alone gets no right margin.
                addPlatformView(ll_share_container, platformDescs[i], i == platformDescs.length - 1);
            }
        }
    }

    private void addPlatformView(LinearLayout ll_share_container, String platformName, boolean isLast) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hbshare_inflate_save_picture_platform, ll_share_container, false);
        ImageView share_platform_icon = (ImageView) view.findViewById(R.id.share_platform_icon);
        TextView share_platform_desc = (TextView) view.findViewById(R.id.share_platform_desc);
        // Channels 2 and 9 hand the choice to platformListener and dismiss, while 11 saves
        // locally; a name matching none of them returns early and adds no button.
        if (TextUtils.equals(platformName, ShareHelper.channelNameOf(2))) {
            share_platform_icon.setImageResource(R.drawable.ic_share_weixin);
            share_platform_desc.setText(R.string.share_menu_weixin);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (platformListener != null) {
                        platformListener.onDialogAction(getActivity(), 2, false);
                    }
                    dismiss();
                }
            });
        } else if (TextUtils.equals(platformName, ShareHelper.channelNameOf(9))) {
            share_platform_icon.setImageResource(R.drawable.ic_share_pengyouquan);
            share_platform_desc.setText(R.string.share_menu_timeline);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (platformListener != null) {
                        platformListener.onDialogAction(getActivity(), 9, false);
                    }
                    dismiss();
                }
            });
        } else if (TextUtils.equals(platformName, ShareHelper.channelNameOf(11))) {
            share_platform_icon.setImageResource(R.drawable.ic_share_img_download);
            share_platform_desc.setText(R.string.share_menu_savepicture);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveToGallery(bitmap);
                    } else {
                        // The request code 0 is what onRequestPermissionsResult matches to resume
                        // the save once the user answers.
                        requestPermissions(WRITE_STORAGE_PERMISSIONS, 0);
                    }
                    // onFinish fires right after the save or the permission request, before any
                    // permission answer arrives.
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        } else {
            return;
        }
        if (!isLast) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 40dp to pixels with rounding; at density 3 this is 120.5, truncated to 120.
            lp.setMargins(0, 0, (int) ((40 * getActivity().getResources().getDisplayMetrics().density) + 0.5F), 0);
            view.setLayoutParams(lp);
            ll_share_container.addView(view);
        } else {
            ll_share_container.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.iv_picture) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveToGallery(bitmap);
            } else {
                requestPermissions(WRITE_STORAGE_PERMISSIONS, 0);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    void saveToGallery(Bitmap bitmap) {
        // A detached fragment has no Activity, so nothing is saved or reported.
        if (getActivity() != null) {
            long phone = System.currentTimeMillis();
            // The current time in milliseconds becomes the image title; the call returns the new
            // content URI as a string, or null on failure.
            String path = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(), bitmap, phone + "", "description");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(getActivity(), "图片保存到相册失败", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onError(new RuntimeException("MediaStore.Images.Media.insertImage()返回了空字符串"));
                }
                return;
            }
            // The resolved file path may be null, and that null is what onSuccess receives.
            path = getPathFromUri(path, getActivity());
            if (listener != null) {
                listener.onSuccess(path);
            }
            Toast.makeText(getActivity(), "已保存到相册", Toast.LENGTH_SHORT).show();
            // Scans just the saved file when its path is known; otherwise the scan is sent for the
            // whole external storage directory.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + Environment.getExternalStorageDirectory())));
            }
            dismiss();
        }
    }


    private void showPermissionDialog() {
        // Not cancelable, so the user must choose; the positive button opens this app's details
        // page in system settings, where storage access can be granted, and the negative one only
        // closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle("权限申请").setCancelable(false).setMessage(getString(R.string.string_permission_external_storage)).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null)));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array, as from an interrupted request, counts as a denial and
                // shows the settings prompt.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveToGallery(bitmap);
                } else {
                    showPermissionDialog();
                }
                return;
            default:
                break;
        }
    }

    private static final String[] WRITE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String getRealPathFromUri(Activity activity, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null,
                null);
        String path = null;
        if (cursor != null) {
            cursor.moveToFirst();
            // The first column of the first row holds a value whose text after the last colon is
            // the media id; with no colon, lastIndexOf gives -1, so the whole value is used as the
            // id.
            String wholeID = cursor.getString(0);
            // wholeID likes 'image:3710'
            String id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
            cursor.close();

            // Looks up that id among external images to read the file path from the _data column.
            Cursor cursor2 = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{id}, null);
            // column: _data
            if (cursor2 != null) {
                cursor2.moveToFirst();
                path = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor2.close();
            }
        }
        return path;
    }


    /**
     * @param uri uri
     * @return 根据uri获取实际地址
     */
    public String getPathFromUri(String uri, Activity activity) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Uri contentUri = Uri.parse(uri);
        // managedQuery ties the cursor to the Activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null,
                null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        // On EMUI builds the path comes from the two-step id lookup in getRealPathFromUri;
        // elsewhere it is read straight from the DATA column of the first row.
        if (isEmui()) {
            img_path = getRealPathFromUri(activity, Uri.parse(uri));
        } else {
            img_path = cursor.getString(column_index);
        }

        return img_path;
    }

    private static final class BuildPropReader {
        private final Properties props;

        private BuildPropReader() throws IOException {
            this.props = new Properties();
            // Environment.getRootDirectory is the system partition, so this reads the system
            // build.prop as key and value pairs, and the finally block closes the stream even when
            // loading fails.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                this.props.load(in);
            } finally {
                in.close();
            }
        }

        public boolean hasProperty(Object key) {
            // Tests only that the key exists; its value is never read.
            return this.props.containsKey(key);
        }

        public static BuildPropReader newInstance() throws IOException {
            return new BuildPropReader();
        }
    }
    private boolean isEmui() {
        try {
            BuildPropReader buildPropReader = BuildPropReader.newInstance();
            // Any one of the three keys marks the device as EMUI; if build.prop cannot be read the
            // result is false.
            return (buildPropReader.hasProperty("ro.build.version.emui")
                    || buildPropReader.hasProperty("ro.build.hw_emui_api_level")
                    || buildPropReader.hasProperty("ro.confg.hw_systemversion"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
