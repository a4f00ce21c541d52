// Stand-in for the Weex SDK, which no registry serves; the stand-in engine never calls its adapters, so they carry no methods.
package com.taobao.weex.adapter;

/** Image loader the engine's image components load through. */
public interface IWXImgLoaderAdapter {
}
