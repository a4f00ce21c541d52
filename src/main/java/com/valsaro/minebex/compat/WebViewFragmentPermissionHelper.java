/*
 * Defers three fragment actions until the needed runtime permission is held: saving one base64
 * image, saving a JSON array of images, and opening the camera. Each runWith method checks the
 * permission against the fragment's activity. If it is held, the action runs at once; if not, a
 * grant object goes into a static slot and the fragment requests the permission under that path's
 * code (6, 7 or 8). handlePermissionResult later takes the code back, empties the matching slot
 * and runs the stored grant when the results show the permission granted.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class WebViewFragmentPermissionHelper {
    /**
     * The two storage arrays hold the same single permission, but each path passes its own array
     * both to the check and to the request.
     */
    private static final String[] storagePermissionsForString = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForArray = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * There is one slot per request code, shared by every fragment, so a second call on the same
     * path before its result arrives replaces the first grant and only the latest action runs.
     */
    private static GrantableRequest pendingStringGrant;
    private static GrantableRequest pendingArrayGrant;
    private static GrantableRequest pendingActivityGrant;

    static void runWithStoragePermission(WebViewFragment fragment, String fileName, String base64Str) {
        if (PermissionUtils.hasSelfPermissions((Context)fragment.getActivity(), storagePermissionsForString)) {
            fragment.saveImage(fileName, base64Str);
        } else {
            pendingStringGrant = new FragmentStringGrant(fragment, fileName, base64Str);
            // Code 6 ties this request to pendingStringGrant in handlePermissionResult, so the
            // codes here and there must stay in step.
            fragment.requestPermissions(storagePermissionsForString, 6);
        }
    }

    static void runWithStoragePermission(WebViewFragment fragment, JSONArray array, String custom) {
        if (PermissionUtils.hasSelfPermissions((Context)fragment.getActivity(), storagePermissionsForArray)) {
            fragment.saveImages(array, custom);
        } else {
            pendingArrayGrant = new FragmentArrayGrant(fragment, array, custom);
            fragment.requestPermissions(storagePermissionsForArray, 7);
        }
    }

    static void runWithCameraPermission(WebViewFragment fragment, Activity activity) {
        if (PermissionUtils.hasSelfPermissions((Context)fragment.getActivity(), cameraPermissions)) {
            fragment.openCamera(activity);
        } else {
            pendingActivityGrant = new FragmentActivityGrant(fragment, activity);
            fragment.requestPermissions(cameraPermissions, 8);
        }
    }

    // Runs the pending action of request code 6, 7 or 8 once granted; the slot is cleared either way.
    static void handlePermissionResult(int requestCode, int[] grantResults) {
        // An unknown code yields null, so results for other requests have no effect here; for
        // example, code 7 with {PERMISSION_GRANTED} runs FragmentArrayGrant, which calls
        // saveImages with the stored array.
        GrantableRequest pending = requestCode == 6 ? pendingStringGrant : requestCode == 7 ? pendingArrayGrant
                : requestCode == 8 ? pendingActivityGrant : null;
        // The slot is emptied before the verify check, so a denial also drops the stored action
        // and the data it holds.
        if (requestCode == 6) {
            pendingStringGrant = null;
        } else if (requestCode == 7) {
            pendingArrayGrant = null;
        } else if (requestCode == 8) {
            pendingActivityGrant = null;
        }
        // verifyPermissions requires every entry in grantResults to be PERMISSION_GRANTED, and a
        // denial is not reported back to the fragment.
        if (pending != null && PermissionUtils.verifyPermissions(grantResults)) {
            pending.grant();
        }
    }

    /**
     * Holds the fragment weakly so the static slot does not retain it, and does nothing once it is
     * collected. The Activity argument is held weakly as well.
     */
    private static final class FragmentActivityGrant implements GrantableRequest {
        private final WeakReference<WebViewFragment> fragmentRef;
        private final WeakReference<Activity> activityRef;

        private FragmentActivityGrant(WebViewFragment fragment, Activity activity) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void grant() {
            WebViewFragment fragment = this.fragmentRef.get();
            Activity activity = this.activityRef.get();
            // Both references must still resolve; if either the fragment or the Activity has been
            // collected, the camera is not opened.
            if (fragment != null && activity != null) {
                fragment.openCamera(activity);
            }

        }
    }

    private static final class FragmentStringGrant implements GrantableRequest {
        private final WeakReference<WebViewFragment> fragmentRef;
        /**
         * The file name and base64 data are held strongly, so the pending slot keeps them until
         * the result is handled.
         */
        private final String fileName;
        private final String base64Str;

        private FragmentStringGrant(WebViewFragment fragment, String fileName, String base64Str) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.fileName = fileName;
            this.base64Str = base64Str;
        }

        @Override
        public void grant() {
            WebViewFragment fragment = this.fragmentRef.get();
            // A collected fragment makes the grant a no-op, and the save is skipped without
            // notice.
            if (fragment != null) {
                fragment.saveImage(this.fileName, this.base64Str);
            }

        }
    }

    private static final class FragmentArrayGrant implements GrantableRequest {
        private final WeakReference<WebViewFragment> fragmentRef;
        /**
         * The array and the extra string pass unchanged to saveImages.
         */
        private final JSONArray array;
        private final String custom;

        private FragmentArrayGrant(WebViewFragment fragment, JSONArray array, String custom) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.array = array;
            this.custom = custom;
        }

        @Override
        public void grant() {
            WebViewFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.saveImages(this.array, this.custom);
            }

        }
    }
}
