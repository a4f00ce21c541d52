// Stand-in for the OPPO push SDK (its PushCallback, under the name the app uses), which no registry serves.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

/** Results of the OPPO push calls; code 0 is success. */
public interface c {
    /** onRegister */
    void a(int code, String registerId);

    /** onUnRegister */
    void a(int code);

    /** onGetAliases */
    void a(int code, List<e> list);

    /** onSetAliases */
    void b(int code, List<e> list);

    /** onUnsetAliases */
    void c(int code, List<e> list);

    /** onSetTags */
    void g(int code, List<e> list);

    /** onUnsetTags */
    void h(int code, List<e> list);

    /** onGetTags */
    void i(int code, List<e> list);

    /** onGetPushStatus */
    void a(int code, int status);

    /** onGetNotificationStatus */
    void b(int code, int status);

    /** onSetPushTime */
    void b(int code, String result);
}
