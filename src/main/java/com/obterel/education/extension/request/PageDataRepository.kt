/*
 * Paged repository that also acts as the load-more helper of an auto-loading list. canLoadMore
 * reports the last response's hasMore flag, and onLoadMore requests page + 1. Each successful
 * parse copies hasMore and page from the model. fetch(page) stores the target page in pendingPage
 * for the synchronous fetch(block, any) call, which stamps it on the listener so that error
 * callbacks carry the requested page; pendingPage is cleared afterwards. Call configureCallback
 * before fetching, because callback is lateinit.
 */
package com.obterel.education.extension.request

import com.handmark.pulltorefresh.library.AutoLoadMoreListView
import com.valsaro.minebex.model.net.request.SimpleListener
import com.valsaro.minebex.net.RequestExecutor
import com.valsaro.minebex.utils.ExceptionHandler

class PageDataRepository<T : PageBaseModel>(private val requestInitializer: (BaseRequest) -> Unit = {},
                                            private val parseClass: Class<*>) :
    AutoLoadMoreListView.OnLoadMoreHelper(),
    DataRepository<T> {
    private lateinit var callback: ParseListener<out T>
    private var request: BaseRequest? = null
    private var handlerException = true
    var canLoadMore = true
    var page: Int = 1
    private var pendingPage: Int? = null

    override fun callback(init: (ParseListener<out T>) -> Unit): DataRepository<T> {
        return configureCallback(init)
    }


    override fun fetch() {
        DataRepository.Fetcher.fetch(this)
    }

    override fun fetch(block: BaseRequest.() -> Unit) {
        DataRepository.Fetcher.fetch(this, block)
    }

    /**
     * 配置回调
     */
    fun configureCallback(init: (ParseListener<out T>) -> Unit): PageDataRepository<T> {
        val simpleListener = ParseListener(parseClass, this, object : SimpleListener<T>() {

            override fun onSuccess(result: T) {
                canLoadMore = result.hasMore
                page = result.page
            }

            override fun onError(e: Exception?) {
                if (handlerException) {
                    ExceptionHandler.handle(e)
                }
            }

        }).apply(init)
        callback = simpleListener
        return this
    }


    // When this is false, errors are no longer sent to ExceptionHandler, but ParseListener's own
    // onError lambda still runs.
    fun handlerException(handlerException: Boolean): PageDataRepository<T> {
        this.handlerException = handlerException
        return this
    }

    override fun canLoadMore(): Boolean = canLoadMore

    override fun onLoadMore() {
        this.fetch(page + 1)
    }


    // For example, with page 3, onLoadMore calls fetch(4): the request gets page=4 and the
    // listener gets page 4, while page stays 3 until a success sets it from the response.
    fun fetch(page: Int) {
        pendingPage = page
        this.fetch({
            withParams {
                "page" to page
            }
        }, null)
        pendingPage = null
    }

    fun fetch(block: BaseRequest.() -> Unit, any: Any?) {
        // a request that is still running is not started again
        (this@PageDataRepository.request)?.run {
            if (!isFinish()) {
                return
            }
        }
        this@PageDataRepository.request = BaseRequest()
        this@PageDataRepository.request?.apply {
            requestInitializer(this)
            block(this)
            // pendingPage is non-null only inside fetch(page), so other fetches label the listener
            // with the current page.
            callback.setPage(pendingPage ?: this@PageDataRepository.page)
            mRequestListener = callback
        }

        RequestExecutor.execute(this@PageDataRepository.request)
    }
}
