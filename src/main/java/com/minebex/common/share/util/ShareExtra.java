/*
 * Marker interface with no members, carried on ShareContent as its attachment.
 */
package com.minebex.common.share.util;

public interface ShareExtra {

}
