// Stand-in for the Weex SDK, which no registry serves; the image loading options handed to the image adapter (the stand-in sets none).
package com.taobao.weex.common;

/** Options of one image load (clipping, blur, placeholder in the engine). */
public class WXImageStrategy {
}
