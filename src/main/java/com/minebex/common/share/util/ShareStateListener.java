/*
 * Lifecycle callbacks for a share operation, stored on ShareContent as saveOptions.
 */
package com.minebex.common.share.util;

public interface ShareStateListener {
  void onStart();

  void onSuccess(String path);

  void onError(Throwable t);

  void onCancel();

  void onFinish();
}
