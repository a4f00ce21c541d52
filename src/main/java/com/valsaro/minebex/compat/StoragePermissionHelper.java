/*
 * Gates saving to the gallery behind WRITE_EXTERNAL_STORAGE for ImageWebViewBrowserActivity.
 * saveImageWithPermission saves at once when the permission is held. Otherwise it stores a
 * PendingImageSave in a static field and requests the permission with code 0. onPermissionResult,
 * called from the activity's onRequestPermissionsResult, runs that pending save if granted, or
 * shows the activity's rationale or denied dialog. It then clears the field.
 */
package com.valsaro.minebex.compat;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class StoragePermissionHelper {
    static void saveImageWithPermission(ImageWebViewBrowserActivity activity, Bitmap bitmap) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions))
            activity.saveImageToGallery(bitmap);
        else {
            // Only one pending save is kept; a second request before the result arrives replaces
            // the first bitmap.
            pendingSave = new PendingImageSave(activity, bitmap);
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void onPermissionResult(ImageWebViewBrowserActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // targetSdk 低于 23 且未授权
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
                    activity.showPermissionRationale();
                    break;
                }

                // 检查授权结果
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSave != null) pendingSave.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.showPermissionDenied();
                } else activity.showPermissionRationale();

                // 置为空
                pendingSave = null;
                break;
            default:
                break;
        }
    }

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static GrantableRequest pendingSave;

    private final static class PendingImageSave implements GrantableRequest {
        /**
         * A weak reference, so the static pendingSave does not keep a destroyed activity alive.
         * grant does nothing once the activity has been collected.
         */
        private final WeakReference<ImageWebViewBrowserActivity> activityRef;
        private final Bitmap bitmap;

        private PendingImageSave(ImageWebViewBrowserActivity activity, Bitmap bitmap) {
            activityRef = new WeakReference<>(activity);
            this.bitmap = bitmap;
        }

        @Override
        public void grant() {
            ImageWebViewBrowserActivity activity = activityRef.get();
            if (activity != null) activity.saveImageToGallery(bitmap);
        }
    }
}
