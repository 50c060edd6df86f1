/*
 * Turns a JSON configuration string into one AllPayConfig by reading a stage value, a time
 * strategy list, two single nested objects and eight keyed sections. Each keyed section is a JSON
 * object whose members are passed one by one to the matching per-entry parser, and the accepted
 * results are collected into an insertion-ordered map. The sections are read in a fixed sequence,
 * and the config is built only once all of them are done.
 */
package app.allpay

import org.json.JSONObject

data class AllPayConfig(
    var isLocal: Boolean = false,
    val stageKey: String?,
    val timeOutConfig: AudioConfig?,
    val timeStrategy: List<TimeStrategy>?,
    val mineConfig: Map<String, AllPayMineConfig>?,
    val playBarConfig: Map<String, PlayBarConfig>?,
    val playingTopConfig: Map<String, TopConfig>?,
    val playingBottomConfig: Map<String, BottomListConfig>?,
    val playingInterceptConfig: Map<String, InterceptConfig>?,
    val songListConfig: Map<String, SongListConfig>?,
    val searchConfig: Map<String, SongListConfig>?,
    val audioConfig: Map<String, AllPayAudioConfig>?,
    val mineIcon: AllPayMineIconConfig?,
) : AllPayBaseConfig() {
    companion object Parser {
        /**
         * Returns null only for a null string; text that is not a valid JSON object makes the
         * JSONObject constructor throw, and that exception is not caught here, so callers must
         * handle it.
         */
        fun parse(str: String?): AllPayConfig? {
            if (str == null) {
                return null
            }
            val json = JSONObject(str)
            // The JSON key is stageValue, not stageKey; when it is absent optString yields an
            // empty string, so stageKey is empty rather than null.
            val stageKey = json.optString("stageValue")
            val timeStrategy = TimeStrategy.fromJsonArray(json.optJSONArray("timeStrategy"))
            val mineConfigJson = json.optJSONObject("mineConfig")
            // Every keyed section follows this pattern: the map is null only when the section
            // object is missing, empty when it is present but every entry is rejected, and
            // otherwise keeps entries in the order keys() returns them. A member whose value is
            // not an object gets null from optJSONObject, the entry parser returns null for it,
            // and it is dropped. Example: {"a":{"text":"Hi"},"b":{}} yields a map holding only a,
            // because AllPayMineConfig.parse rejects b as having nothing to show.
            var mineConfig: Map<String, AllPayMineConfig>? = null
            if (mineConfigJson != null) {
                val tempConfig = LinkedHashMap<String, AllPayMineConfig>()
                val itr = mineConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = AllPayMineConfig.parse(mineConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                mineConfig = tempConfig
            }
            val playBarConfigJson = json.optJSONObject("playBarConfig")
            // Declared as HashMap but filled with a LinkedHashMap, a subclass, so the JSON key
            // order is still kept.
            var payBarConfig: HashMap<String, PlayBarConfig>? = null
            if (playBarConfigJson != null) {
                val tempConfig = LinkedHashMap<String, PlayBarConfig>()
                val itr = playBarConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = PlayBarConfig.fromJson(playBarConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                payBarConfig = tempConfig
            }
            val playingTopConfigJson = json.optJSONObject("playingTopConfig")
            var playingTopConfig: HashMap<String, TopConfig>? = null
            if (playingTopConfigJson != null) {
                val tempConfig = LinkedHashMap<String, TopConfig>()
                val itr = playingTopConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = TopConfig.fromJson(playingTopConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                playingTopConfig = tempConfig
            }
            // Read from the JSON key playingBottom, which differs from the field name.
            val playingBottomConfigJson = json.optJSONObject("playingBottom")
            var playingBottomConfig: HashMap<String, BottomListConfig>? = null
            if (playingBottomConfigJson != null) {
                val tempConfig = LinkedHashMap<String, BottomListConfig>()
                val itr = playingBottomConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = BottomListConfig.fromJson(playingBottomConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                playingBottomConfig = tempConfig
            }
            // Read from the JSON key playInterception, not from a key matching the field name.
            val playingInterceptConfigJson = json.optJSONObject("playInterception")
            var playingInterceptConfig: HashMap<String, InterceptConfig>? = null
            if (playingInterceptConfigJson != null) {
                val tempConfig = LinkedHashMap<String, InterceptConfig>()
                val itr = playingInterceptConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = InterceptConfig.fromJson(playingInterceptConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                playingInterceptConfig = tempConfig
            }
            val songListJson = json.optJSONObject("songListConfig")
            var songListConfig: HashMap<String, SongListConfig>? = null
            if (songListJson != null) {
                val tempConfig = LinkedHashMap<String, SongListConfig>()
                val itr = songListJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = SongListConfig.fromJson(songListJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                songListConfig = tempConfig
            }
            // Search entries reuse SongListConfig.fromJson, so they share the song list entry
            // format.
            val searchJson = json.optJSONObject("searchConfig")
            var searchConfig: HashMap<String, SongListConfig>? = null
            if (searchJson != null) {
                val tempConfig = LinkedHashMap<String, SongListConfig>()
                val itr = searchJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = SongListConfig.fromJson(searchJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                searchConfig = tempConfig
            }
            val audioConfigJson = json.optJSONObject("audioConfig")
            var audioConfig: HashMap<String, AllPayAudioConfig>? = null
            if (audioConfigJson != null) {
                val tempConfig = LinkedHashMap<String, AllPayAudioConfig>()
                val itr = audioConfigJson.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    // AllPayAudioConfig.parse returns null only when the member is not an object,
                    // so an audio entry is kept even when all its fields are empty or 0.
                    val value = AllPayAudioConfig.parse(audioConfigJson.optJSONObject(key))
                    if (value != null) {
                        tempConfig[key] = value
                    }
                }
                audioConfig = tempConfig
            }
            // mineIcon is null only when its member is missing or not an object, since
            // AllPayMineIconConfig.parse accepts any object.
            val mineIcon = AllPayMineIconConfig.parse(json.optJSONObject("mineIcon"))
            val timeOutConfig = AudioConfig.fromJson(json.optJSONObject("timeOutConfig"))
            // isLocal is not passed, so every parsed config starts with false; being a var, it can
            // be changed on the instance afterwards.
            return AllPayConfig(stageKey = stageKey, timeOutConfig = timeOutConfig, timeStrategy = timeStrategy, mineConfig = mineConfig, playBarConfig = payBarConfig, playingTopConfig = playingTopConfig, playingBottomConfig = playingBottomConfig, playingInterceptConfig = playingInterceptConfig, songListConfig = songListConfig, searchConfig = searchConfig, audioConfig = audioConfig, mineIcon = mineIcon)
        }
    }
}
