// Stand-in for the Weex SDK, which no registry serves; value conversion of element properties.
package com.taobao.weex.utils;

/** Converts property values, which arrive as String, Number or other objects. */
public class WXUtils {
    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }

    /** A number, or the number in the text (a trailing "px" allowed), else df. */
    public static Float getFloat(Object value, Float df) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return df;
        }
        String text = value.toString().trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2);
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return df;
        }
    }
}
