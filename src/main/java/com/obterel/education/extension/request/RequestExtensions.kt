/*
 * Extensions on BaseRequest: withParams fills a KeyToValueMap in a block and passes it to
 * addParams, so parameter routing follows the current request type. The other extensions forward
 * to setApiMethod and applyRequestType.
 */
package com.obterel.education.extension.request

import com.valsaro.minebex.netlibrary.NetRequest
import com.valsaro.beishop.bdbase.extension.KeyToValueMap

/**
 * 定义与Map相关的扩展函数
 * @param block Function1<KeyToValueMap, Unit>
 */
fun <T : BaseRequest> T.withParams(block: KeyToValueMap.() -> Unit): T {
    val map = KeyToValueMap()
    block.invoke(map)
    addParams(map as HashMap<String?, Any?>)
    return this
}


/**
 * 定义BaseRequest的扩展函数
 * @receiver T
 * @param value String
 */
fun <T : BaseRequest> T.applyApiMethod(value: String) {
    setApiMethod(value)
}

fun <T : BaseRequest> T.changeRequestType(value: NetRequest.RequestType) {
    applyRequestType(value)
}

/**
 * Always returns POST, whatever type the request currently uses.
 */
val <T : BaseRequest> T.defaultRequestType: NetRequest.RequestType get() = NetRequest.RequestType.POST
