// Stand-in for the Weex SDK, which no registry serves; the image quality handed to the image adapter (the stand-in only asks for AUTO).
package com.taobao.weex.dom;

/** Quality an image element asks its image adapter for. */
public enum WXImageQuality {
    AUTO
}
