/*
 * Builds a PlaylistState from the "data" object of a cloud song list response. Header numbers and
 * texts go straight into the state, and each entry of "musicList" becomes a Music that is kept
 * only if its sign survives parsing. Names, artists and albums have plus signs turned into spaces,
 * and every kept song is flagged for cloud playback. No response code is set on any path; when the
 * JSON or its "data" object is absent, the returned result simply carries no data.
 */
package app.parser2

import android.text.TextUtils
import app.misc.MusicExtraParser
import app.model.ResponseResult
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import playlist.PlaylistState

class CloudMusicListParser : BaseJsonParser<PlaylistState?>() {

    override fun parseJson(json: JSONObject?): ResponseResult<PlaylistState?> {
        val result: ResponseResult<PlaylistState?> = ResponseResult<PlaylistState?>()
        if (json != null) {
            /** 处理获取歌曲的 json 数据 */
            val playlistState = PlaylistState()
            val data: JSONObject? = json.optJSONObject("data")

            if (data != null) {
                // The keys map onto differently named state fields: "total" becomes startTime,
                // "use" endTime, "count" index and "totalCount" count, as assigned below.
                val start = data.optLong("total")
                val end = data.optLong("use")
                val index = data.optInt("count")
                val count = data.optInt("totalCount")
                val qrcode = data.optString("qrcode")
                val tip = data.optString("tip")

                val musicList = mutableListOf<Music>()
                val itemCloudList: JSONArray? = data.optJSONArray("musicList")
                if (itemCloudList != null) {
                    // 把 sign 无效或价格为 0.0 的歌曲过滤掉
                    for (i in 0 until itemCloudList.length()) {
                        val musicJo: JSONObject = itemCloudList.getJSONObject(i)
                        val music = Music()
                        try {
                            // An exception here leaves rid at whatever value Music starts with.
                            music.rid = StringUtils.parseLongOrZero(musicJo.optString("mid"))
                        } catch (e: Exception) {
                        }
                        try {
                            music.name = musicJo.optString("songname").replace("+", " ")
                        } catch (e: Exception) {
                            music.name = musicJo.optString("songname")
                        }
                        music.fileFormat = musicJo.optString("format")
                        val artist = musicJo.optString("artist")
                        // Missing and empty artist strings both get the fixed placeholder; the
                        // album below follows the same rule.
                        if (TextUtils.isEmpty(artist)) {
                            music.artist = "未知歌手"
                        } else {
                            try {
                                music.artist = artist.replace("+", " ")
                            } catch (e: Exception) {
                                music.artist = artist
                            }
                        }
                        val album = musicJo.optString("album")
                        if (TextUtils.isEmpty(album)) {
                            music.album = "未知专辑"
                        } else {
                            try {
                                music.album = album.replace("+", " ")
                            } catch (e: Exception) {
                                music.album = album
                            }
                        }
                        music.setNeedPlayCloudSource(true, "")
                        music.fileSize = musicJo.optLong("size")

                        val musicInfo: JSONObject? = musicJo.optJSONObject("musicInfo")
                        if (musicInfo != null) {
                            // isPaid follows tpay: any nonzero value, for example 2, marks the
                            // song paid. Without "musicInfo" these fields keep their defaults.
                            music.hasExt1 = musicInfo.optInt("copyright") != 0
                            music.duration = musicInfo.optInt("duration")
                            music.tPay = musicInfo.optInt("tpay")
                            music.isPaid = music.tPay != 0

                            val payInfo: JSONObject? = musicInfo.optJSONObject("payInfo")
                            if (payInfo != null) {
                                MusicExtraParser.parsePayInfo(music, payInfo)
                            }
                        }
                        try {
                            val sign: String = musicJo.optString("sign")
                            // A sign without a dot, such as "5", splits into one part, so parts[1]
                            // throws and the catch below drops the song; parts after the second
                            // are ignored.
                            val parts = sign.split(".")

                            // 拼接完整的 sign 串
                            music.setSign("${StringUtils.parseLongOrZero(parts[0])}.${StringUtils.parseLongOrZero(parts[1])}", "")

                            // Songs whose sign is exactly "0.0" are dropped. The continue
                            // skips both the bitrate and the add.
                            if (music.sign.equals("0.0")) {
                                continue
                            } else {
                                music.dataSourceTag = "CloudListManager"
                            }
                        } catch (e: Exception) {
                            // Any exception while building the sign skips the song, so it is never
                            // added to the list.
                            continue
                        }

                        // optInt gives 0 when "bitrate" is absent or not numeric.
                        music.setBitrate(musicJo.optInt("bitrate"), "")
                        musicList.add(music)
                    }
                }
                /** 设置歌单属性  */
                playlistState.name = tip
                playlistState.subtitle = qrcode
                playlistState.startTime = start
                playlistState.endTime = end
                playlistState.index = index
                playlistState.count = count
                playlistState.musicList = musicList

                result.data = playlistState
            }
        }
        return result
    }
}
