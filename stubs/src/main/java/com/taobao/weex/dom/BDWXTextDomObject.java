// Stand-in for the Weex SDK, which no registry serves; the dom node type registered for the app's bb-text component.
package com.taobao.weex.dom;

/** Dom node of bb-text. */
public class BDWXTextDomObject extends WXDomObject {
}
