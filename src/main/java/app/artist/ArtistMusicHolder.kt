/*
 * Pairs an artist's info with a possibly null list of music.
 */
package app.artist

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo

data class ArtistMusicHolder(val artist: ArtistInfo, val dataList: List<Music>?)
