package com.zenrevik.h5

/**
 * Value helpers of the H5 layer.
 */
object DataJsonParser {
    /** The value, or the fallback when it is null or empty. */
    fun orDefault(value: String?, fallback: String): String = if (value.isNullOrEmpty()) fallback else value
}
