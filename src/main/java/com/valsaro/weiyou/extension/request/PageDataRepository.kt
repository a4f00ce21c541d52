/*
 * Pages through a list API, with onLoadMore asking for the page after the last one loaded. Each
 * fetch builds a new BaseRequest, sets its page parameter and listener, and sends it. A wrapped
 * listener copies hasMore and page from each parsed result back into this object, and the list
 * view reads them through canLoadMore. setupCallback or callback must run before any fetch,
 * because callback is lateinit.
 */
package com.valsaro.weiyou.extension.request

import com.handmark.pulltorefresh.library.AutoLoadMoreListView
import com.valsaro.minebex.model.net.request.SimpleListener
import com.valsaro.minebex.net.DisplayUtils
import com.valsaro.minebex.utils.LogUtils

class PageDataRepository<T : PageBaseModel> internal constructor(private val constructor: (BaseRequest) -> Unit = {}, private val parseClass: Class<*>) : AutoLoadMoreListView.OnLoadMoreHelper(), Fetchable<T> {
    var canLoadMore: Boolean = true

    // Starts at 1, so the first onLoadMore requests page 2, and a result with page 2 makes the
    // next one request 3.
    var page: Int = 1;
    // Set only while fetch(targetPage) runs, so the listener reports the requested page rather
    // than the loaded one.
    private var pendingPage: Int? = null
    private var request: BaseRequest? = null
    private lateinit var callback: ResponseListener<out T>
    private var handlerException = true

    fun callback(init: ResponseListener<out T>.() -> Unit): Fetchable<T> {
        return setupCallback(init)
    }

    fun fetch() {
        Fetchable.fetch(this)
    }

    fun fetch(block: (BaseRequest) -> Unit) {
        Fetchable.fetchWithBlock(this, block)
    }

    fun setupCallback(init: ResponseListener<out T>.() -> Unit): PageDataRepository<T> {
        this.callback = ResponseListener<T>(parseClass, this, object : SimpleListener<T>() {
            override fun a(result: T) {
                canLoadMore = result.hasMore
                page = result.page
            }

            override fun a(e: Exception?) {
                if (handlerException) LogUtils.logException(e)
            }
        }).apply(init)

        return this
    }

    fun handlerException(handlerException: Boolean): PageDataRepository<T> {
        this.handlerException = handlerException;

        return this
    }

    override fun canLoadMore(): Boolean = canLoadMore

    override fun onLoadMore() {
        fetch(page + 1)
    }

    fun fetch(targetPage: Int) {
        pendingPage = targetPage
        fetch(block = { request ->
            request.withParams {
                to("page", targetPage)
            }
        }, extra = null)
        pendingPage = null
    }

    fun fetch(block: (BaseRequest) -> Unit, extra: Any?) {
        // A call made while an earlier request is still unfinished is dropped, which keeps one
        // request in flight.
        if (request != null && !request!!.isFinish) {
            return
        }

        request = BaseRequest().also {
            // The constructor block runs before the caller's block, so the caller's params are
            // added last.
            constructor.invoke(it)
            block.invoke(it)

            // Passes the page being requested, else the last loaded one, to the listener, which
            // reports it to onError.
            callback.setPage(pendingPage ?: page)
            it.mRequestListener = callback
        }

        DisplayUtils.sendRequest(request)
    }
}
