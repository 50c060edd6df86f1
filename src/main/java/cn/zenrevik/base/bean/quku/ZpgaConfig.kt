/*
 * Serializable config record in which every property has a default, so it can be built with no
 * arguments and type then becomes STEREO.
 */
package cn.zenrevik.base.bean.quku

import java.io.Serializable

data class ZpgaConfig(
    val autoId: String = "",
    val fileName: String = "",
    val fileUpload: String = "",
    val md5: String = "",
    val partnerName: String = "",
    val status: String = "",
    val type: ZpgaType = ZpgaType.STEREO
) : Serializable
