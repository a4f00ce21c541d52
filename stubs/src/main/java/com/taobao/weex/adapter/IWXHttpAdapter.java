// Stand-in for the Weex SDK, which no registry serves; the stand-in engine never calls its adapters, so they carry no methods.
package com.taobao.weex.adapter;

/** Network adapter the engine fetches bundles and module requests through. */
public interface IWXHttpAdapter {
}
