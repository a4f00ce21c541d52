/*
 * Shorthand presets for ImageLoaderBuilder that pair a placeholder or error drawable with a
 * scaling mode such as round, centerCrop or fitCenter. The variants that take a block set the
 * default drawable first, then the scale mode, then run the caller's block, so the block can
 * override either. The inline variants that take Int resource ids set those drawables and return
 * the builder for chaining.
 */
package com.valsaro.weiyou.extension

import com.valsaro.minebex.imageloader.ImageLoaderBuilder
import com.valsaro.weiyou.R

/**
 * imageloader 常用属性封装
 */

fun ImageLoaderBuilder.isPlaceholderDrawable(block: ImageLoaderBuilder.() -> Unit = {}) {
    setPlaceHolder(R.drawable.bg_default_color)
    block()
}

fun ImageLoaderBuilder.isPlaceholderDrawableRound(block: ImageLoaderBuilder.() -> Unit = {}) {
    // Nesting inside isPlaceholderDrawable makes round() run after the default placeholder is set
    // and before the caller's block.
    isPlaceholderDrawable {
        round()
        block()
    }
}

/**
 * This Boolean overload takes no block: true gives round(), false gives fitCenter(), and both keep
 * the default placeholder.
 */
fun ImageLoaderBuilder.isPlaceholderDrawableRound(isRound: Boolean) {
    setPlaceHolder(R.drawable.bg_default_color)
    if (isRound) {
        round()
    } else {
        fitCenter()
    }
}

fun ImageLoaderBuilder.isPlaceholderDrawableCenterCrop(block: ImageLoaderBuilder.() -> Unit = {}) {
    isPlaceholderDrawable {
        centerCrop()
        block()
    }
}

fun ImageLoaderBuilder.isPlaceholderDrawableFitCenter(block: ImageLoaderBuilder.() -> Unit = {}) {
    isPlaceholderDrawable {
        fitCenter()
        block()
    }
}

/**
 *  设置占位图
 */
inline fun ImageLoaderBuilder.isPlaceholderDrawableCenterCrop(placeholder: Int): ImageLoaderBuilder {
    setPlaceHolder(placeholder)
    centerCrop()
    return this
}

fun ImageLoaderBuilder.isError(block: ImageLoaderBuilder.() -> Unit = {}) {
    setErrorHolder(R.drawable.ic_error_defalut)
    block()
}

fun ImageLoaderBuilder.isErrorCenterCrop(isCenterCrop: Boolean) {
    setErrorHolder(R.drawable.ic_error_defalut)
    if (isCenterCrop) {
        centerCrop()
    } else {
        fitCenter()
    }
}

fun ImageLoaderBuilder.isErrorCenterCrop() {
    setErrorHolder(R.drawable.ic_error_defalut)
    centerCrop()
}

/**
 * Besides the error drawable, this also sets the placeholder, and it uses both resource ids as
 * passed.
 */
inline fun ImageLoaderBuilder.isErrorCenterCrop(placerHolder: Int, errorHolder: Int): ImageLoaderBuilder {
    setPlaceHolder(placerHolder)
    setErrorHolder(errorHolder)
    centerCrop()
    return this
}

inline fun ImageLoaderBuilder.isErrorRound(placerHolder: Int, errorHolder: Int): ImageLoaderBuilder {
    setPlaceHolder(placerHolder)
    setErrorHolder(errorHolder)
    round()
    return this
}

inline fun ImageLoaderBuilder.isErrorRound(errorHolder: Int): ImageLoaderBuilder {
    setPlaceHolder(R.drawable.bg_default_color)
    setErrorHolder(errorHolder)
    round()
    return this
}
