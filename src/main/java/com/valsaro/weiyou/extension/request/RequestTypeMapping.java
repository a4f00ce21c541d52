/*
 * Declares a final class with no members, so it carries no behavior.
 */
package com.valsaro.weiyou.extension.request;

public final class RequestTypeMapping {
}
