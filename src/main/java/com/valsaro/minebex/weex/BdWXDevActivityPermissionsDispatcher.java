/*
 * Runs saveImgs or saveImg on a BdWXDevActivity only once the write-external-storage permission is
 * held, and asks the system for it otherwise. Each save path has its own request code (9 or 10)
 * and its own static pending request that stores the call's arguments until the answer arrives.
 * onRequestPermissionsResult must be called with the activity's permission results. It matches the
 * code, runs the stored save on a grant or shows a denial message, and then clears that path's
 * pending slot. Pending requests hold the activity through a weak reference, so they do nothing
 * once it has been collected.
 */
package com.valsaro.minebex.weex;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

final class BdWXDevActivityPermissionsDispatcher {
  /**
   * This request code tells onRequestPermissionsResult that the answer belongs to the multi-image
   * path and not the single-image one (code 10).
   */
  private static final int REQUEST_SAVEIMGS = 9;

  private static final String[] PERMISSION_SAVEIMGS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}

  ;

  /**
   * Holds the arguments of the latest saveImgsWithCheck call that is waiting for an answer. A
   * second call before the answer replaces the first, so only the newest save runs.
   */
  private static GrantableRequest PENDING_SAVEIMGS;

  private static final int REQUEST_SAVEIMG = 10;

  private static final String[] PERMISSION_SAVEIMG = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}

  ;

  private static GrantableRequest PENDING_SAVEIMG;

  /**
   * With the permission held, the save runs at once. Otherwise the arguments are parked and the
   * save happens later, inside onRequestPermissionsResult.
   */
  static void saveImgsWithCheck(BdWXDevActivity target, JSONArray urls, String callback) {
    if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMGS)) {
      target.saveImgs(urls, callback);
    } else {
      PENDING_SAVEIMGS = new SaveImgsPermissionRequest(target, urls, callback);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMGS, REQUEST_SAVEIMGS);
    }
  }

  static void saveImgWithCheck(BdWXDevActivity target, String url, String callback) {
    if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMG)) {
      target.saveImg(url, callback);
    } else {
      PENDING_SAVEIMG = new SaveImgPermissionRequest(target, url, callback);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMG, REQUEST_SAVEIMG);
    }
  }

  /**
   * Example: code 9 with every entry of grantResults granted calls PENDING_SAVEIMGS.grant(), which
   * ends in target.saveImgs(urls, callback). An unknown code matches no case and is ignored.
   */
  static void onRequestPermissionsResult(BdWXDevActivity target, int requestCode, int[] grantResults) {
    switch(requestCode) {
      case REQUEST_SAVEIMGS:
      // When the target SDK is below 23, grantResults is not consulted here. The real permission
      // state is checked instead, and if it is missing only the denial message is shown.
      if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMGS)) {
        target.showDeniedForWriteStorage();
        break;
      }
      if(PermissionUtils.verifyPermissions(grantResults)) {
        if(PENDING_SAVEIMGS != null) {
          PENDING_SAVEIMGS.grant();
        }
      } else {
        // A denial with no rationale to show is treated as the user having chosen not to be asked
        // again, so the never-ask message is shown.
        if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEIMGS)) {
          target.showNeverAskForWriteStorage();
        } else {
          target.showDeniedForWriteStorage();
        }
      }
      // Cleared after every answer on this path so a later result cannot run an old save a second
      // time.
      PENDING_SAVEIMGS = null;
      break;
      // Follows the same steps as the multi-image case, using the single-image constants and
      // pending slot.
      case REQUEST_SAVEIMG:
      if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMG)) {
        target.showDeniedForWriteStorage();
        break;
      }
      if(PermissionUtils.verifyPermissions(grantResults)) {
        if(PENDING_SAVEIMG != null) {
          PENDING_SAVEIMG.grant();
        }
      } else {
        if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEIMG)) {
          target.showNeverAskForWriteStorage();
        } else {
          target.showDeniedForWriteStorage();
        }
      }
      PENDING_SAVEIMG = null;
      break;
    }
  }

  private BdWXDevActivityPermissionsDispatcher() {
  }

  /**
   * Pending multi-image save. proceed asks for the permission again, cancel shows the denial
   * message and grant saves. Each of them returns quietly if the activity is gone.
   */
  private static final class SaveImgsPermissionRequest implements GrantableRequest {
  private final WeakReference<BdWXDevActivity> weakTarget;

  private final JSONArray urls;

  private final String msg;

  private SaveImgsPermissionRequest(BdWXDevActivity target, JSONArray urls, String msg) {
    // The weak reference keeps this static pending request from holding a destroyed activity
    // alive.
    this.weakTarget = new WeakReference<BdWXDevActivity>(target);
    this.urls = urls;
    this.msg = msg;
  }

    @Override
  public void proceed() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMGS, REQUEST_SAVEIMGS);
  }

    @Override
  public void cancel() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    target.showDeniedForWriteStorage();
  }

    @Override
  public void grant() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    target.saveImgs(urls, msg);
  }
  }

  /**
   * Single-URL counterpart of SaveImgsPermissionRequest. It has the same weak-target handling and
   * ends in saveImg.
   */
  private static final class SaveImgPermissionRequest implements GrantableRequest {
  private final WeakReference<BdWXDevActivity> weakTarget;

  private final String url;

  private final String msg;

  private SaveImgPermissionRequest(BdWXDevActivity target, String url, String msg) {
    this.weakTarget = new WeakReference<BdWXDevActivity>(target);
    this.url = url;
    this.msg = msg;
  }

    @Override
  public void proceed() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMG, REQUEST_SAVEIMG);
  }

    @Override
  public void cancel() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    target.showDeniedForWriteStorage();
  }

    @Override
  public void grant() {
  BdWXDevActivity target = weakTarget.get();

  if(target == null) {
    return;

  }
    target.saveImg(url, msg);
  }
  }
}
