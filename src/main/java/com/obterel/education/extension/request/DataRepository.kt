/*
 * Contract for repositories: callback configures a parse listener, and fetch runs a request with
 * or without an extra request setup block.
 */
package com.obterel.education.extension.request

interface DataRepository<T> {
    fun callback(init: (ParseListener<out T>) -> Unit): DataRepository<T>
    fun fetch(block: BaseRequest.() -> Unit)
    fun fetch()
    object Fetcher {
        fun <T> fetch(dataRepository: DataRepository<T>) {

        }

        fun <T> fetch(dataRepository: DataRepository<T>, block: BaseRequest.() -> Unit) {

        }

    }

}
