/*
 * Builds a request whose result is a String. It keeps local copies of the API type and HTTP method
 * that it also passes to the base class. Both URL getters use customUrl when it is non-empty and
 * otherwise fall back to the base class.
 */
package com.valsaro.weiyou.extension.request

import android.text.TextUtils
import com.valsaro.minebex.net.BaseApiRequest
import com.valsaro.minebex.netlibrary.NetRequest

class BaseRequest : BaseApiRequest<String>() {
    private var apiType: Int = 0
    private var requestType: NetRequest.RequestType = NetRequest.RequestType.GET
    private var customUrl :String = ""
    init {
        useApiType(0)
        useRequestType(NetRequest.RequestType.GET)
    }

    /**
     * addParams reads this local copy, so set the method before adding params.
     */
    fun useRequestType(requestType: NetRequest.RequestType): BaseApiRequest<*> {
        this.requestType = requestType
        setRequestType(requestType)
        return this
    }

    fun useApiType(apiType: Int): BaseApiRequest<*> {
        this.apiType = apiType
        return setApiType(apiType)
    }

    /**
     * GET params go to the URL and POST params to the body, while any other method drops them.
     */
    fun addParams(params: HashMap<String, Any?>) {
        when (requestType) {
            NetRequest.RequestType.GET -> {
                for ((key, value) in params) {
                    mUrlParams[key] = value
                }
            }
            NetRequest.RequestType.POST -> {
                for ((key, value) in params) {
                    mEntityParams[key] = value
                }
            }
            else -> {
            }
        }
    }

    // 自定义地址非空时优先使用
    override fun getRestUrl() =
            if (!TextUtils.isEmpty(customUrl)) customUrl
            else super.getRestUrl()

    override fun getUrl() =
            if (!TextUtils.isEmpty(customUrl)) customUrl
            else super.getUrl()
}
