// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener); the QQ SDK is not served here.
package com.tencent.tauth;

/** Result callback of a QQ SDK call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
