package com.obterel.education.extension.request

import com.google.gson.annotations.SerializedName
import com.valsaro.minebex.model.MineBexBaseModel

/**
 * Base of paged replies: the page returned and whether another one follows.
 */
open class PageBaseModel : MineBexBaseModel() {
    @SerializedName("has_more")
    var hasMore: Boolean = false

    @SerializedName("page")
    var page: Int = 1
}
