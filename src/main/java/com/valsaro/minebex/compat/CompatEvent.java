/*
 * Empty event type with no fields. Posting one makes PersistWebViewActivity's subscriber close
 * that screen.
 */
package com.valsaro.minebex.compat;

public class CompatEvent {
}
