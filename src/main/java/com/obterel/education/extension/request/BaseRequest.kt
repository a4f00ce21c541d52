/*
 * Wraps the library request so that it always yields a String result, and keeps its own copy of
 * the request type so that addParams can send each parameter to URL parameters for GET or to
 * entity parameters for POST. The init block sets API type 0 and GET, so both copies match the
 * superclass from construction onward. A non-empty customUrl replaces both the REST URL and the
 * full URL.
 */
package com.obterel.education.extension.request

import android.text.TextUtils
import com.valsaro.minebex.net.BaseApiRequest
import com.valsaro.minebex.netlibrary.NetRequest

class BaseRequest : BaseApiRequest<String>() {

    private var requestType = NetRequest.RequestType.GET
    private var apiType: Int = 0
    private var customUrl = ""

    init {
        applyApiType(0)
        applyRequestType(NetRequest.RequestType.GET)
    }

    fun applyRequestType(requestType: NetRequest.RequestType): BaseApiRequest<*> {
        this.requestType = requestType
        setRequestType(this.requestType)
        return this
    }

    fun applyApiType(apiType: Int): BaseApiRequest<*> = setApiType(apiType.also { this.apiType = apiType })

    /**
     * Any request type other than GET or POST drops the parameters, so call applyRequestType
     * before adding parameters; parameters added earlier stay where they were put.
     */
    fun addParams(params: HashMap<String?, Any?>) {
        when (requestType) {
            NetRequest.RequestType.GET -> {
                params.forEach {
                    mUrlParams[it.key] = it.value
                }
            }
            NetRequest.RequestType.POST -> {
                params.forEach {
                    mEntityParams[it.key] = it.value
                }
            }
            else -> {
            }
        }
    }

    override fun getRestUrl(): String {
        return if (TextUtils.isEmpty(customUrl)) {
            super.getRestUrl()
        } else {
            customUrl
        }
    }

    override fun getUrl(): String {
        return if (TextUtils.isEmpty(customUrl)) {
            super.getUrl()
        } else {
            customUrl
        }
    }
}
