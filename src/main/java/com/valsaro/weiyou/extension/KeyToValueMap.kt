package com.valsaro.weiyou.extension

/**
 *  map 扩展，支持 "key" to value 写法
 */
public class KeyToValueMap : HashMap<String, Any>() {

    /**
     * Inside this map, "key" to value stores an entry and replaces an existing key.
     */
    infix fun String.to(value: Any) {
        try {
            put(this, value)
        } catch (e: Exception) {}
    }
}
