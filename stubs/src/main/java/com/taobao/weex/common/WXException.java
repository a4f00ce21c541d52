// Stand-in for the Weex SDK, which no registry serves; the checked exception of registrations.
package com.taobao.weex.common;

/** Thrown when a module, component or dom object cannot be registered. */
public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
