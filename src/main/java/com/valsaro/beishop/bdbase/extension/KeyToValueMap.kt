package com.valsaro.beishop.bdbase.extension

class KeyToValueMap : HashMap<String, Any>() {

    /**
     * 以 key to value 的形式写入键值对
     */
    infix fun String.to(value: Any) {
        try {
            put(this, value)
        } catch (e: Exception) {
            // 忽略写入异常
        }
    }

    /**
     * 两参数形式：to("key", value)
     */
    @JvmName("toKeyValue")
    fun to(key: String, value: Any) = key.to(value)
}
