/*
 * Data holder pairing a KwList of lite skin entries with a DressUpCommonConfig; both default to
 * null.
 */
package skin3

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite

data class SkinInfoWithDressUp(
    var skinInfoList: KwList<SkinInfoForLite>? = null,

    var dressUpCommonConfig: DressUpCommonConfig? = null
)
