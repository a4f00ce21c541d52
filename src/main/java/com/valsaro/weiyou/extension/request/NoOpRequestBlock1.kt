/*
 * A module-visible BaseRequest block whose invoke leaves the given request untouched.
 */
package com.valsaro.weiyou.extension.request

internal object NoOpRequestBlock1 : (BaseRequest) -> Unit {
    override fun invoke(request: BaseRequest) {
    }
}
