package com.valsaro.minebex.weex.utils;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * The image loader Weex image elements load through.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {
}
