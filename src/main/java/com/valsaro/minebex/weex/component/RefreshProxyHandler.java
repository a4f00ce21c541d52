/*
 * Dynamic-proxy handler around an ImmutableDomObject that answers getLayoutHeight with 70 dp in
 * pixels, as a float, and forwards every other call unchanged to the wrapped object.
 */
package com.valsaro.minebex.weex.component;

import com.valsaro.minebex.utils.UiUtils;
import com.taobao.weex.dom.ImmutableDomObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class RefreshProxyHandler implements InvocationHandler {
    private ImmutableDomObject subject;
    public RefreshProxyHandler(ImmutableDomObject subject) {
        this.subject = subject;
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Report a fixed layout height instead of the real one
        if (method.getName().equals("getLayoutHeight")) {
            return (float) UiUtils.dipToPxGlobal(70);
        }

        // Method.invoke wraps any exception from the wrapped object in InvocationTargetException,
        // and that wrapper is what propagates.
        return method.invoke(subject, args);
    }
}
