/*
 * Parses a raw string response into parseClass with Gson, then forwards the result first to the
 * wrapped SimpleListener and then to onSuccess. Exceptions go to the wrapped listener and then to
 * onError, which also gets the page last given to setPage.
 */
package com.valsaro.weiyou.extension.request

import com.valsaro.minebex.model.net.request.SimpleListener
import com.valsaro.minebex.utils.GsonUtils
import com.valsaro.minebex.utils.ToastUtils

class ResponseListener<T> internal constructor(private val parseClass: Class<*>, private val dataRepository: Fetchable<T>, private val simpleListener: SimpleListener<T>) : SimpleListener<String>() {
    /**
     * Stays 0 until setPage is called, and PageDataRepository sets it before each send.
     */
    private var page: Int = 0

    var onSuccess: (T) -> Unit = {}
    var onComplete: () -> Unit = {}
    var onError: (Exception, Int) -> Unit = { _: Exception, _: Int -> Unit }

    fun setPage(page: Int) {
        this.page = page
    }

    override fun onComplete() {
        onComplete.invoke()
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(s: String?) {
        // A null parse shows a toast and goes to onError alone with the current page, skipping
        // both the wrapped listener and onSuccess.
        val o: T = GsonUtils.fromJsonSafe(s, parseClass) as T?
                ?: let {
                    ToastUtils.showToast("数据解析异常")
                    onError.invoke(Exception("data parse error"), page)
                    return
                }

        simpleListener.a(o)
        onSuccess.invoke(o)
    }

    override fun a(exception: Exception) {
        simpleListener.a(exception)
        onError.invoke(exception, page)
    }
}
