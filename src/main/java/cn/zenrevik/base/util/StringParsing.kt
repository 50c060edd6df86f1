package cn.zenrevik.base.util

/** Kotlin forms of StringUtils' number parsing: text that doesn't parse gives the default. */
fun String?.parseIntOrDefault(defaultNumber: Int): Int = StringUtils.parseIntOrDefault(this, defaultNumber)

fun String?.parseLongOrZero(): Long = StringUtils.parseLongOrZero(this)
