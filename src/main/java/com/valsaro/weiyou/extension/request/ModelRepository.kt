/*
 * An empty Fetchable over MineBexBaseModel types, constructible only inside its module.
 */
package com.valsaro.weiyou.extension.request

import com.valsaro.minebex.model.MineBexBaseModel

class ModelRepository<T : MineBexBaseModel> internal constructor() : Fetchable<T> {

}
