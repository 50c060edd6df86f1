package cn.zenrevik.base.util

/** Network switches of this build, read where the server config says nothing. */
object NetworkConfig {
    /** HTTPS when the server config gives no "key_use_https": the music service here is plain HTTP. */
    @JvmField
    var defaultUseHttps = false

    /** H5 pages are told to show no popup mask and square corners. */
    @JvmField
    var hidePopupMask = false

    @JvmField
    var enableRoundedCorners = false

    /** WAPI parameters are encrypted with the app key as well as the app id. */
    fun isEnabled(): Boolean = true
}
