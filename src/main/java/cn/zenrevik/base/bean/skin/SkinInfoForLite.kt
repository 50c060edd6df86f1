package cn.zenrevik.base.bean.skin

import java.io.Serializable

/** One skin (dress-up) of the skin centre as the server describes it and the app stores it. */
data class SkinInfoForLite(
    var id: Long = 0,
    var type: Int = 0,
    var name: String? = null,
    var serialNumber: String? = null,
    var dressUpVersion: String? = null,
    var forceReplace: Boolean = false,
    var desc: String? = null,
    var vipLevel: Int = 0,
    var darkMode: Int = 0,
    var previewImage: LandPortImage? = null,
    var coverImage: CoverImage? = null,
    var reservedSkin: Boolean = false,
    var festival: Boolean = false,
    var skinVersion: Int = 0,
    var resourceUrl: String? = null,
    var md5: String? = null,
    var status: Boolean = false,
    var forceLogin: Boolean = false,
    var blockedType: String? = null,
    var blockedContent: String? = null,
    var showList: Boolean = false,
    var trialDays: Int = 0,
    var showNewLogo: Boolean = false,
    var trialDuration: Long = 0,
    var freeLimitEndTimestamp: Long = 0,
) : Serializable
