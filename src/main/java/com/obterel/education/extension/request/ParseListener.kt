/*
 * Receives the raw String response, parses it with Gson into parseClass, and passes the result to
 * the wrapped SimpleListener first and then to the lambdas set through the setters. A null parse
 * result shows a toast and counts as an error. That error goes only to the onError lambda with the
 * current page, not to the wrapped listener. Request errors reach both.
 */
package com.obterel.education.extension.request

import com.valsaro.minebex.model.net.request.SimpleListener
import com.valsaro.minebex.utils.GsonUtils
import com.valsaro.minebex.utils.ToastUtils

class ParseListener<T>(private val parseClass: Class<*>,
                       private val repository: DataRepository<T>,
                       private val listener: SimpleListener<T>) : SimpleListener<String>() {

    private var onSuccess: (T) -> Unit = {}
    private var onComplete: () -> Unit = {}
    private var onError: (Exception, Int) -> Unit = { _, _ -> }
    /**
     * Page number reported to onError; it stays 0 unless setPage is called.
     */
    private var page: Int = 0

    fun setOnComplete(block: () -> Unit) {
        onComplete = block
    }

    fun setOnSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    fun setOnError(block: (Exception, Int) -> Unit) {
        onError = block
    }

    fun setPage(page: Int) {
        this.page = page
    }

    override fun onComplete() {
        onComplete.invoke()
    }

    override fun onSuccess(data: String?) {
        val model = GsonUtils.fromJsonSafe(data, parseClass as Class<T>)
        if (model == null) {
            ToastUtils.show("数据解析异常")
            onError.invoke(Exception("data parse error"), page)
        } else {
            listener.onSuccess(model)
            onSuccess.invoke(model)
        }
    }

    override fun onError(e: Exception) {
        listener.onError(e)
        onError.invoke(e, page)
    }


}
