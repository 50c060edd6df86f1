/*
 * Checks whether a load-more source is worth keeping, and saves its type and parameters as JSON in
 * the app config.
 */
package app.paging2

import app.config.ConfigManager
import logging.Logger2
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import org.json.JSONObject

fun LoadMoreBase?.isPagingParamValid(): Boolean {
    return this != null && hasItem() && hasMore() && isDefaultPlayList()
}

/**
 * Stored shape is {"type": type, "param": toJsonObject()} under key_playlist_paging_param.
 */
fun LoadMoreBase.savePagingParam() {
    val paramJson = JSONObject().apply {
        put("type", type)
        put("param", toJsonObject())
    }
    ConfigManager.putString("appconfig", "key_playlist_paging_param", paramJson.toString(), false)
    Logger2.info("BasePagingParam", "savePagingParam: ${javaClass.simpleName}")
}
