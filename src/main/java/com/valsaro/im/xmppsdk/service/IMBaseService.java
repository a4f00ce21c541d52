package com.valsaro.im.xmppsdk.service;

import android.app.Service;

/**
 * Base of the app's IM service: the Android service that keeps the XMPP connection.
 */
public abstract class IMBaseService extends Service {
}
