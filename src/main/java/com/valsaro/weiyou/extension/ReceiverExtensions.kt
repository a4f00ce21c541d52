/*
 * Runs the block with a nullable value as its receiver, but only when the value is non-null.
 */
package com.valsaro.weiyou.extension

/**
 * 非空时以自身为接收者执行 other
 */

inline infix fun <T> T?.with(other: T?.() -> Unit) {
    if (this != null) {
        other()
    }
}
