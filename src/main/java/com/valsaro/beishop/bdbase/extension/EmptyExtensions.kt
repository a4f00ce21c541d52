package com.valsaro.beishop.bdbase.extension

/**
 * 空扩展
 */

/**
 * 空函数模板，接收任意对象
 */
val emptyBlock = fun Any.() {}
