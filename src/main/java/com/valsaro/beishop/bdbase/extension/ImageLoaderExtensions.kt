package com.valsaro.beishop.bdbase.extension

import com.valsaro.minebex.imageloader.ImageRequestBuilder

fun ImageRequestBuilder.withCircleCrop(block: (ImageRequestBuilder) -> Unit): ImageRequestBuilder {
    return this.apply { circleCrop(); block(this) }
}
fun ImageRequestBuilder.withCenterCrop(block: (ImageRequestBuilder) -> Unit): ImageRequestBuilder {
    return this.apply { centerCrop(); block(this) }
}
fun ImageRequestBuilder.withFitCenter(block: (ImageRequestBuilder) -> Unit): ImageRequestBuilder {
    return this.apply { fitCenter(); block(this) }
}
