/*
 * Returns the receiver with its own type for chaining, and where the params land follows the
 * request's current method.
 */
package com.valsaro.weiyou.extension.request

import com.valsaro.beishop.bdbase.extension.KeyToValueMap

/**
 * 构建参数表并加入请求
 */
fun <T : BaseRequest> T.withParams(block: KeyToValueMap.() -> Unit): T {
    val map = KeyToValueMap()
    block.invoke(map)
    addParams(map)
    return this
}
