/*
 * Saves images only once WRITE_EXTERNAL_STORAGE is held. If the permission is already granted, the
 * save runs at once. Otherwise the request is parked in a static slot and the permission is
 * requested with code 0 for one image or code 1 for an array. BdBaseActivity passes each
 * permission result to onPermissionResult, which empties the matching slot and runs the parked
 * save only when everything was granted.
 */
package com.valsaro.beishop.bdbase;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import org.json.JSONArray;

final class StoragePermissionHelper {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] arrayStoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final class ImageSaveCallback implements GrantableRequest {
        /**
         * Held weakly so a parked request does not keep a finished activity alive; if the activity
         * has been collected, grant does nothing.
         */
        private final WeakReference<BdBaseActivity> activityRef;
        private final String url;
        private final String message;

        private ImageSaveCallback(BdBaseActivity activity, String url, String message) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
            this.message = message;
        }

        @Override
        public void grant() {
            BdBaseActivity activity= activityRef.get();
            if (activity != null) {
                // Calls back without a new check, because grant is only reached after the
                // permission was given.
                activity.loadAndSaveImage(url, message);
            }
        }
    }

    private static final class ArraySaveCallback implements GrantableRequest {
        private final WeakReference<BdBaseActivity> activityRef;
        private final JSONArray array;
        private final String message;

        private ArraySaveCallback(BdBaseActivity activity, JSONArray array, String message) {
            this.activityRef = new WeakReference<>(activity);
            this.array = array;
            this.message = message;
        }

        @Override
        public void grant() {
            BdBaseActivity activity= activityRef.get();
            if (activity != null) {
                activity.saveImageArray(array, message);
            }
        }
    }

    // pending requests, run once the permission is granted
    private static GrantableRequest imageSaveCallback;
    /**
     * There is one slot per kind, so a second request made before the result replaces the first,
     * which then never runs.
     */
    private static GrantableRequest arraySaveCallback;

    static void saveImage(BdBaseActivity activity, String url, String toastText) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.loadAndSaveImage(url, toastText);
        } else {
            imageSaveCallback = new ImageSaveCallback(activity, url, toastText);
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void saveImageArray(BdBaseActivity activity, JSONArray imgsArray, String successHint) {
        if (PermissionUtils.hasSelfPermissions(activity, arrayStoragePermissions)) {
            activity.saveImageArray(imgsArray, successHint);
        } else {
            arraySaveCallback = new ArraySaveCallback(activity, imgsArray, successHint);
            ActivityCompat.requestPermissions(activity, arrayStoragePermissions, 1);
        }
    }

    // Runs the save that waited for request code 0 or 1 once granted; the slot is cleared either way.
    static void onPermissionResult(int requestCode, int[] grantResults) {
        // Any other code gives null and leaves both slots alone. Example: code 1 with every entry
        // granted takes the array request, clears its slot and calls saveImageArray on the
        // activity, provided it still exists.
        GrantableRequest pending = requestCode == 0 ? imageSaveCallback : requestCode == 1 ? arraySaveCallback : null;
        if (requestCode == 0) {
            imageSaveCallback = null;
        } else if (requestCode == 1) {
            arraySaveCallback = null;
        }
        // If any entry was denied, the parked save is dropped, since its slot was already cleared.
        if (pending != null && PermissionUtils.verifyPermissions(grantResults)) {
            pending.grant();
        }
    }
}
