/*
 * Runs one request at a time, using a parse listener built by callback. Call callback before
 * fetch, because fetch reads the lateinit listener and throws if it is unset. fetch does nothing
 * while the previous request is still unfinished. Otherwise it builds a fresh BaseRequest, applies
 * the constructor initializer and then the per-call block, attaches the listener and hands the
 * request to RequestExecutor.
 */
package com.obterel.education.extension.request

import com.valsaro.minebex.model.MineBexBaseModel
import com.valsaro.minebex.model.net.request.SimpleListener
import com.valsaro.minebex.net.RequestExecutor
import com.valsaro.minebex.utils.ExceptionHandler

/**
 * 数据存储委托类
 */
class CallbackRepository<T : MineBexBaseModel>(private val requestInitializer: BaseRequest.() -> Unit,
                                              private val type: Class<T>) :
    DataRepository<T> {

    private var handlerException = true
    private lateinit var callback: ParseListener<out T>
    private var request: BaseRequest? = null

    override fun fetch() {
        this.fetch {
        }
    }

    override fun fetch(block: (BaseRequest.() -> Unit)) {
        // a request that is still running is not started again
        (this@CallbackRepository.request)?.run {
            if (!isFinish()) {
                return
            }
        }
        this@CallbackRepository.request = BaseRequest()
        this@CallbackRepository.request?.apply {
            // The initializer runs before the block, so the per-call block can override shared
            // settings.
            requestInitializer(this)
            block(this)
            mRequestListener = callback
        }

        RequestExecutor.execute(this@CallbackRepository.request)
    }

    /**
     * 配置回调
     */
    override fun callback(init: (ParseListener<out T>) -> Unit): CallbackRepository<T> {

        // The inner listener forwards errors to ExceptionHandler while handlerException is true.
        // init then customises the ParseListener before it is stored for later fetches.
        val simpleListener = ParseListener(type, this, object : SimpleListener<T>() {

            override fun onSuccess(result: T) {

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

    /**
     * Same as callback, with the listener as receiver: configureCallback { setOnSuccess { } }
     */
    fun configureCallback(configurator: ParseListener<out T>.() -> Unit) = callback(configurator)
}
