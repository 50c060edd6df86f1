/*
 * Turns album JSON objects into EvbeVikAlbumInfo beans and hands track objects to
 * SingleMusicParser. parseAlbumInfo reads one fixed key per field. parseAlbumInfoWithFallbackKeys
 * tries a primary key and then an alternative through getValue, which accepts only values
 * convertible to the requested type. Every public method returns null for a null input, and the
 * object holds no state.
 */
package app.brivelix

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import logging.Logger2
import app.login.config.SingleMusicParser
import org.json.JSONObject

object EvbeVikAlbumParser {

    fun parseAlbumInfo(obj: JSONObject?): EvbeVikAlbumInfo? {
        obj ?: return null
        val album = EvbeVikAlbumInfo()
        album.setId(obj.optLong("albumId").toString())
        album.name = obj.optString("albumName")
        album.title = obj.optString("title")
        album.copyright = obj.optString("artistName")
        album.sortOrder = obj.optInt("songTotal")
        album.publishTime = obj.optLong("playCnt")
        album.artist = if (obj.has("coverImg")) obj.optString("coverImg")
        else if (obj.has("pic")) obj.optString("pic") else ""
        album.updateStatus = obj.optInt("finished", 0)
        album.setListenCount(obj.optLong("artistId"))
        // A missing star defaults to 1, so the album counts as paid unless star holds some other
        // number.
        album.isPaid = obj.optInt("star", 1) == 1
        album.bigCoverImg = obj.optString("img")
        return album
    }

    fun parseAlbumInfoWithFallbackKeys(obj: JSONObject?): EvbeVikAlbumInfo? {
        obj ?: return null
        val album = EvbeVikAlbumInfo()
        // The id comes from albumId, else id; when neither holds a number it becomes the string
        // "0".
        album.setId((getValue<Long>(obj, "albumId", "id") ?: 0L).toString())
        album.name = getValue<String>(obj, "albumName", "name") ?: ""
        album.title = obj.optString("title")
        album.copyright = getValue<String>(obj, "artistName", "artist") ?: ""
        album.sortOrder = getValue<Int>(obj, "songNum", "songTotal") ?: 0
        album.publishTime = obj.optLong("playCnt")
        album.artist = getValue<String>(obj, "coverImg", "pic") ?: ""
        // When neither key holds a number, updateStatus falls back to 3, unlike the 0 default in
        // parseAlbumInfo.
        album.updateStatus = getValue<Int>(obj, "upstatus", "finished") ?: 3
        album.setListenCount(getValue<Long>(obj, "artistId", "artistid") ?: 0L)
        album.isPaid = obj.optInt("star", 1) == 1
        album.subtitle5 = obj.optString("superScriptImg")
        album.setCover(getValue<String>(obj, "artistImg", "artistPic") ?: "")
        album.summary = obj.optString("summary")
        // bigCoverImg reuses the cover string chosen above instead of reading img.
        album.bigCoverImg = album.artist
        // desc stays null when neither key holds a string, whereas the other getValue strings
        // default to empty.
        album.desc = getValue<String>(obj, "desc", "info")
        album.rankName = obj.optString("rankName")
        album.rankInfo = obj.optString("rankInfo")
        album.rankId = obj.optInt("rankId")
        album.rankChildId = obj.optInt("rankChildId")
        album.sourceId = obj.optInt("sourceId")
        album.urlScheme = obj.optString("urlscheme")
        return album
    }

    fun parseMusic(obj: JSONObject?): Music? {
        obj ?: return null
        return SingleMusicParser.parseEvbeVikAlbumMusic(obj, false)
    }

    /**
     * Both music parsers pass the same arguments, so they give the same result for the same
     * object.
     */
    fun parseMusicSecondary(obj: JSONObject?): Music? {
        obj ?: return null
        return SingleMusicParser.parseEvbeVikAlbumMusic(obj, false)
    }

    // Returns the first value among the keys that converts to T; values of another type are logged and skipped
    private inline fun <reified T> getValue(obj: JSONObject, vararg keys: String): T? {
        for (key in keys) {
            // opt returns null only for absent keys; an explicit JSON null comes back as
            // JSONObject.NULL, fails every conversion and gets logged.
            val raw = obj.opt(key) ?: continue
            val converted: Any? = when (T::class) {
                // Numeric targets accept any Number, so 7 stored as an Integer yields 7L, and 2.9
                // requested as Int truncates to 2.
                Long::class -> (raw as? Number)?.toLong()
                Int::class -> (raw as? Number)?.toInt()
                Double::class -> (raw as? Number)?.toDouble()
                Float::class -> (raw as? Number)?.toFloat()
                else -> raw as? T
            }
            // A string under a numeric key, such as "12", converts to null here, is logged, and
            // the next key is tried.
            if (converted is T) return converted
            Logger2.log("EvbeVikParseHelper", "[getValue] T Type is Error converted:$converted T:${T::class.java}")
        }
        return null
    }
}
