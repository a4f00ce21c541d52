/*
 * Starts a check for the named permissions and reports the outcome to a PermissionCallback.
 */
package com.valsaro.beishop.bdbase;

public interface PermissionRequester {

    void startPermissionCheck(PermissionCallback callback, String... permissions);
}
