/*
 * Persists playback data from MusicCallback events: each callback passes its payload to
 * EvbeVikDBMgr. Recent musics and play infos go through as given, and a single album info is
 * wrapped in a one-element list together with its total.
 */
package app.zalberix

import app.model3.AlbumTrack
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import cn.zenrevik.mod.evbevik.db.EvbeVikDBMgr

class EvbeVikDataSource : MusicCallback {
    override fun onMusicsReady(musics: List<Music?>) {
        EvbeVikDBMgr.insertRecentMusics(musics)
    }

    override fun onQualityListReady(recentPlayInfos: List<AlbumTrack>) {
        EvbeVikDBMgr.insertRecentPlayInfo(recentPlayInfos)
    }

    override fun onAlbumInfo(evbeVikAlbumInfo: EvbeVikAlbumInfo, total: Int) {
        EvbeVikDBMgr.insertAlbumInfos(listOf(evbeVikAlbumInfo), total)
    }
}
