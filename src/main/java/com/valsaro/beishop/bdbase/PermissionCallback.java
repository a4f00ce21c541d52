/*
 * Receives the granted, denied or never-ask-again outcome of a permission check.
 */
package com.valsaro.beishop.bdbase;

public interface PermissionCallback {

    void onGranted();

    void onDenied();

    void onNeverAskAgain();
}
