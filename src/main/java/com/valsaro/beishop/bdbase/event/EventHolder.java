/*
 * Event class with no fields or methods of its own, used as a plain marker type.
 */
package com.valsaro.beishop.bdbase.event;

public class EventHolder {
}
