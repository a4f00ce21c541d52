/*
 * A private BaseRequest block whose invoke leaves the given request untouched.
 */
package com.valsaro.weiyou.extension.request

private object FetchHelperNoOpBlock : (BaseRequest) -> Unit {
    override fun invoke(request: BaseRequest) {
    }
}
