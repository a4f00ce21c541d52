/*
 * Fetch contract whose companion takes a fetchable and, in one variant, a block typed on
 * BaseRequest.
 */
package com.valsaro.weiyou.extension.request

interface Fetchable<T> {
    companion object FetchHelper {
        // 默认实现为空
        fun <T> fetch(fetchable: Fetchable<T>) {

        }

        fun <T> fetchWithBlock(fetchable: Fetchable<T>, block: (BaseRequest) -> Unit) {

        }
    }
}
