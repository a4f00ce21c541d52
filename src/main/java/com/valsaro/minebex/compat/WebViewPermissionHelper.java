/*
 * Puts five WebViewActivity actions behind runtime permissions: saving an image array, saving one
 * base64 image, opening the camera on two separate paths, and starting video capture with audio.
 * Each runWith method checks the permission on the host. It then either calls the host method
 * directly or stores a grant in that path's static slot and requests the permission through
 * ActivityCompat with codes 1 to 5. handlePermissionResult maps the returned code back to its slot
 * and runs the grant when all results are granted; otherwise it calls the host's denied or
 * never-ask-again callback for that permission group.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class WebViewPermissionHelper {
    /**
     * The arrays are kept separate per request code even where the permission is the same, so each
     * case in handlePermissionResult checks and explains exactly the array its request used.
     */
    private static final String[] storagePermissionsForArray = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForString = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    private static final String[] cameraActivityPermissions = new String[]{"android.permission.CAMERA"};
    private static final String[] audioPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Each slot holds at most one pending grant, and a later call on the same path overwrites it
     * before the earlier result is handled.
     */
    private static GrantableRequest pendingArrayGrant;
    private static GrantableRequest pendingStringGrant;
    private static GrantableRequest pendingCameraGrant;
    private static GrantableRequest pendingCameraActivityGrant;
    private static GrantableRequest pendingAudioGrant;

    static void runWithStoragePermission(WebViewActivity host, JSONArray images, String custom) {
        if (PermissionUtils.hasSelfPermissions((Context)host, storagePermissionsForArray)) {
            host.saveImageArray(images, custom);
        } else {
            pendingArrayGrant = new ArrayPermissionGrant(host, images, custom);
            // Code 1 must match case 1 of handlePermissionResult, and that method must be called
            // with the result for the stored grant to run.
            ActivityCompat.requestPermissions(host, storagePermissionsForArray, 1);
        }
    }

    static void runWithStoragePermission(WebViewActivity host, String fileName, String base64Str) {
        if (PermissionUtils.hasSelfPermissions((Context)host, storagePermissionsForString)) {
            host.loadAndSaveImage(fileName, base64Str);
        } else {
            pendingStringGrant = new StringPermissionGrant(host, fileName, base64Str);
            ActivityCompat.requestPermissions(host, storagePermissionsForString, 2);
        }
    }

    static void runWithCameraPermission(WebViewActivity host, Activity activity) {
        if (PermissionUtils.hasSelfPermissions((Context)host, cameraPermissions)) {
            host.openCamera(activity);
        } else {
            pendingCameraGrant = new CameraFragmentGrant(host, activity);
            ActivityCompat.requestPermissions(host, cameraPermissions, 3);
        }
    }

    /**
     * This method and runWithCameraPermission both end in host.openCamera(activity); they differ
     * only in slot and request code (4 versus 3), so both can be pending at once.
     */
    static void runWithCameraActivityPermission(WebViewActivity host, Activity activity) {
        if (PermissionUtils.hasSelfPermissions((Context)host, cameraActivityPermissions)) {
            host.openCamera(activity);
        } else {
            pendingCameraActivityGrant = new CameraActivityGrant(host, activity);
            ActivityCompat.requestPermissions(host, cameraActivityPermissions, 4);
        }
    }

    static void runWithAudioPermission(WebViewActivity host, Activity activity) {
        if (PermissionUtils.hasSelfPermissions((Context)host, audioPermissions)) {
            // RECORD_AUDIO is the only permission checked before openVideoCapture runs.
            host.openVideoCapture(activity);
        } else {
            pendingAudioGrant = new AudioPermissionGrant(host, activity);
            ActivityCompat.requestPermissions(host, audioPermissions, 5);
        }
    }

    // Runs the pending action of a request code once granted, otherwise reports the denial.
    static void handlePermissionResult(WebViewActivity host, int requestCode, int[] grantResults) {
        // Every case follows one pattern. For example, code 3 with grantResults
        // {PERMISSION_GRANTED} runs pendingCameraGrant, which calls host.openCamera on the stored
        // Activity. The same code with a denial calls onCameraDenied when a rationale should be
        // shown and onCameraNeverAskAgain when it should not.
        switch (requestCode) {
            case 1:
                boolean granted;
                // Results are evaluated only when the app targets API 23 or higher or the
                // permission is already held; otherwise the request is reported as denied
                // outright.
                if (PermissionUtils.getTargetSdkVersion(host) >= 23 || PermissionUtils.hasSelfPermissions((Context)host, storagePermissionsForArray)) {
                    // verifyPermissions requires every entry to be granted, and an empty results
                    // array counts as not granted.
                    granted = PermissionUtils.verifyPermissions(grantResults);
                    if (granted) {
                        if (pendingArrayGrant != null) {
                            pendingArrayGrant.grant();
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, storagePermissionsForArray)) {
                        host.onStorageNeverAskAgain();
                    } else {
                        host.onStorageDenied();
                    }
                    // Clearing after either answer keeps the grant and its references from being
                    // held longer or run a second time.
                    pendingArrayGrant = null;
                    break;
                } else {
                    // In this branch the pending grant is not cleared, so it stays stored until
                    // the next request on this path replaces it.
                    host.onStorageDenied();
                    break;
                }
            case 2:
                if (PermissionUtils.getTargetSdkVersion(host) >= 23 || PermissionUtils.hasSelfPermissions((Context)host, storagePermissionsForString)) {
                    granted = PermissionUtils.verifyPermissions(grantResults);
                    if (granted) {
                        if (pendingStringGrant != null) {
                            pendingStringGrant.grant();
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, storagePermissionsForString)) {
                        host.onStorageNeverAskAgain();
                    } else {
                        host.onStorageDenied();
                    }
                    // Works like case 1 but for the single-image save: a grant runs
                    // loadAndSaveImage with the stored file name and base64 string.
                    pendingStringGrant = null;
                    break;
                } else {
                    host.onStorageDenied();
                    break;
                }
            case 3:
                if (PermissionUtils.getTargetSdkVersion(host) >= 23 || PermissionUtils.hasSelfPermissions((Context)host, cameraPermissions)) {
                    granted = PermissionUtils.verifyPermissions(grantResults);
                    if (granted) {
                        if (pendingCameraGrant != null) {
                            pendingCameraGrant.grant();
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, cameraPermissions)) {
                        host.onCameraNeverAskAgain();
                    } else {
                        host.onCameraDenied();
                    }
                    // Codes 3 and 4 report denial through the same camera callbacks, so the host
                    // cannot tell from them which path was refused.
                    pendingCameraGrant = null;
                    break;
                } else {
                    host.onCameraDenied();
                    break;
                }
            case 4:
                if (PermissionUtils.getTargetSdkVersion(host) >= 23 || PermissionUtils.hasSelfPermissions((Context)host, cameraActivityPermissions)) {
                    granted = PermissionUtils.verifyPermissions(grantResults);
                    if (granted) {
                        if (pendingCameraActivityGrant != null) {
                            pendingCameraActivityGrant.grant();
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, cameraActivityPermissions)) {
                        host.onCameraNeverAskAgain();
                    } else {
                        host.onCameraDenied();
                    }
                    pendingCameraActivityGrant = null;
                    break;
                } else {
                    host.onCameraDenied();
                    break;
                }
            case 5:
                if (PermissionUtils.getTargetSdkVersion(host) >= 23 || PermissionUtils.hasSelfPermissions((Context)host, audioPermissions)) {
                    granted = PermissionUtils.verifyPermissions(grantResults);
                    if (granted) {
                        if (pendingAudioGrant != null) {
                            pendingAudioGrant.grant();
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, audioPermissions)) {
                        host.onAudioNeverAskAgain();
                    } else {
                        host.onAudioDenied();
                    }
                    // The audio case reports through onAudioDenied and onAudioNeverAskAgain, which
                    // are separate from the camera callbacks.
                    pendingAudioGrant = null;
                    break;
                } else {
                    host.onAudioDenied();
                    break;
                }
            default:
                // Unknown request codes are ignored, and every slot is left untouched.
                break;
        }

    }

    private static final class AudioPermissionGrant implements GrantableRequest {
        /**
         * Only the host is weakly referenced; the second Activity is kept as an ordinary field for
         * as long as the grant lives.
         */
        private final WeakReference<WebViewActivity> activityRef;
        private final Activity activity;

        private AudioPermissionGrant(WebViewActivity activity, Activity callback) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = callback;
        }

        @Override
        public void grant() {
            WebViewActivity activity = this.activityRef.get();
            // If the host has been collected, video capture is skipped with no callback.
            if (activity != null) {
                activity.openVideoCapture(this.activity);
            }

        }
    }

    /**
     * Behaves like CameraFragmentGrant and is the grant stored for request code 4.
     */
    private static final class CameraActivityGrant implements GrantableRequest {
        private final WeakReference<WebViewActivity> activityRef;
        private final Activity activity;

        private CameraActivityGrant(WebViewActivity activity, Activity callback) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = callback;
        }

        @Override
        public void grant() {
            WebViewActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.openCamera(this.activity);
            }

        }
    }

    /**
     * This is the grant stored for request code 3; it holds a WebViewActivity host and passes the
     * stored Activity to openCamera.
     */
    private static final class CameraFragmentGrant implements GrantableRequest {
        private final WeakReference<WebViewActivity> activityRef;
        private final Activity activity;

        private CameraFragmentGrant(WebViewActivity activity, Activity callback) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = callback;
        }

        @Override
        public void grant() {
            WebViewActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.openCamera(this.activity);
            }

        }
    }

    private static final class StringPermissionGrant implements GrantableRequest {
        private final WeakReference<WebViewActivity> activityRef;
        /**
         * custom holds the file name and param the base64 data, and they are passed in that order
         * to loadAndSaveImage.
         */
        private final String custom;
        private final String param;

        private StringPermissionGrant(WebViewActivity activity, String fileName, String base64Str) {
            this.activityRef = new WeakReference<>(activity);
            this.custom = fileName;
            this.param = base64Str;
        }

        @Override
        public void grant() {
            WebViewActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.loadAndSaveImage(this.custom, this.param);
            }

        }
    }

    private static final class ArrayPermissionGrant implements GrantableRequest {
        private final WeakReference<WebViewActivity> activityRef;
        /**
         * The JSONArray is stored by reference, so changes made to it before the grant runs are
         * seen by saveImageArray.
         */
        private final JSONArray images;
        private final String custom;

        private ArrayPermissionGrant(WebViewActivity activity, JSONArray images, String custom) {
            this.activityRef = new WeakReference<>(activity);
            this.images = images;
            this.custom = custom;
        }

        @Override
        public void grant() {
            WebViewActivity activity = this.activityRef.get();
            if (activity != null) {
                // A collected host means the save is skipped with no callback.
                activity.saveImageArray(this.images, this.custom);
            }

        }
    }
}
