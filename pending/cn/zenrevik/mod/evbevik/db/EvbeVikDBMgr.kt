/*
 * Writes long-audio data into three tables of the shared music database: album infos, recent
 * musics and recent play info. Each public method filters or checks its input, then runs all its
 * writes inside one safeOptDatabaseWithTransaction block. It reports true only when the number of
 * rows written equals the number it meant to write. The recent-music and play-info writes insert
 * with CONFLICT_IGNORE, so a row the insert skips is rewritten by an update instead.
 * createContentValues decides which musics reach the recent-music table.
 */
package cn.zenrevik.mod.evbevik.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import app.database.MusicDatabase
import database.safeOptDatabaseWithTransaction
import logging.Logger2
import app.evbevik.EvbeVikGlobalInfo
import app.model3.AlbumTrack

object EvbeVikDBMgr {

    /**
     * Builds a long_audio_recent_musics row, or returns null when the music is not special or
     * building the row throws; callers skip null rows. Several columns take fields of other names:
     * playCnt from lastSyncTime, indexInAlbum from hot, lastAccessTime from playTime and progress
     * from timestamp.
     */
    private fun createContentValues(music: Music): ContentValues? {
        try {
            if (!EvbeVikGlobalInfo.isSpecialMusic(music)) return null
            val values = ContentValues()
            values.put("rid", music.rid)
            values.put("albumId", music.albumId)
            values.put("albumName", music.album)
            values.put("playCnt", music.lastSyncTime)
            values.put("name", music.name)
            values.put("releasedate", music.releaseDate)
            values.put("artist", music.artist)
            values.put("duration", music.duration)
            values.put("indexInAlbum", music.hot)
            values.put("resource", music.getResourceStringWithLimit())
            values.put("lastAccessTime", music.playTime)
            values.put("progress", music.timestamp)
            return values
        } catch (e: Exception) {
            Logger2.i("EvbeVikDBMgr", "[createRecentMusicContentValues] e:" + e.message)
            return null
        }
    }

    /**
     * conflictAlgorithm goes straight to insertWithOnConflict. Null entries and non-EvbeVik albums
     * are dropped before the transaction. For example, 5 entries with 1 null and 1 other album
     * leave 3, and all 3 must return an id of 0 or more for true.
     */
    fun insertAlbumInfos(albumInfos: List<EvbeVikAlbumInfo?>?, conflictAlgorithm: Int): Boolean {
        if (albumInfos == null || albumInfos.isEmpty()) {
            Logger2.log("EvbeVikDBMgr", "[insertAlbumInfo] albumInfos is null or empty")
            return false
        }
        val filterAlbumInfos = albumInfos.filter {
            it != null && EvbeVikGlobalInfo.isEvbeVikAlbum(it)
        }
        if (filterAlbumInfos.isEmpty()) {
            Logger2.log("EvbeVikDBMgr", "[insertAlbumInfo] albumInfos is empty")
            return false
        }
        var successCount = 0
        val db = MusicDatabase.getInstance()
        // The transaction result can be null, and comparing it with true turns null into false.
        return db.safeOptDatabaseWithTransaction {
            try {
                for (albumInfo in filterAlbumInfos) {
                    // The filter has already removed nulls, so the !! never sees one.
                    val id = insertWithOnConflict("long_audio_album", null, albumInfo!!.toContentValues(), conflictAlgorithm)
                    // insertWithOnConflict returns -1 when the insert fails or is ignored, and a
                    // row id otherwise.
                    if (id >= 0) successCount++
                }
                return@safeOptDatabaseWithTransaction successCount == filterAlbumInfos.size
            } catch (e: Exception) {
                Logger2.log("EvbeVikDBMgr", "[insertAlbumInfo] e:${e.message}")
                return@safeOptDatabaseWithTransaction false
            }
        } == true
    }

    /**
     * Success compares against the special musics alone, which createContentValues keeps. So
     * 4 musics with 1 not special needs 3 stored rows.
     */
    fun insertRecentMusics(music: List<Music>?): Boolean {
        try {
            val musics = music?.toList()
            if (musics == null || musics.isEmpty()) return false
            val db = MusicDatabase.getInstance()
            val ret = db.safeOptDatabaseWithTransaction {
                var successCount = 0
                try {
                    for (m in musics) {
                        // A skipped music adds nothing to successCount.
                        val values = createContentValues(m) ?: continue
                        val insertRet = insertWithOnConflict("long_audio_recent_musics", null, values, SQLiteDatabase.CONFLICT_IGNORE)
                        // An existing row is updated in place when the insert is ignored
                        if (insertRet >= 0 || update("long_audio_recent_musics",
                                    values,
                                    "rid = ? and albumId = ?",
                                    arrayOf(m.rid.toString(), m.albumId.toString())) >= 0) successCount++
                    }
                    // The expected count re-checks isSpecialMusic. A special music whose
                    // createContentValues threw is skipped above but still expected here, so the
                    // result becomes false.
                    return@safeOptDatabaseWithTransaction successCount == musics.count { EvbeVikGlobalInfo.isSpecialMusic(it) }
                } catch (e: Exception) {
                    Logger2.i("EvbeVikDBMgr", "[insertRecentMusics] e:${e.message}")
                    return@safeOptDatabaseWithTransaction false
                }
            }
            return ret ?: false
        } catch (e: Throwable) {
            Logger2.log("EvbeVikDBMgr", "[insertRecentMusics] e:${e.message}")
            return false
        }
    }

    fun insertRecentPlayInfo(recentPlayInfo: List<AlbumTrack>?): Boolean {
        if (recentPlayInfo.isNullOrEmpty()) {
            Logger2.log("EvbeVikDBMgr", "[insertRecentPlayInfo] recentPlayInfo is null or empty")
            return false
        }
        // The loop works on a toList snapshot of the argument.
        val playInfos = recentPlayInfo.toList()
        if (playInfos.isEmpty()) {
            Logger2.log("EvbeVikDBMgr", "[insertRecentPlayInfo] recentPlayInfo is empty")
            return false
        }
        val db = MusicDatabase.getInstance()
        val ret = db.safeOptDatabaseWithTransaction {
            var successCount = 0
            try {
                for (info in playInfos) {
                    // toContentValues is built twice, once for the insert and once for the update.
                    // The update is keyed by albumId alone, so it rewrites every row sharing that
                    // album.
                    val insertRet = insertWithOnConflict("long_audio_recent_info", null, info.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE)
                    if (insertRet >= 0 || update("long_audio_recent_info",
                                info.toContentValues(),
                                "albumId = ?",
                                arrayOf("${info.albumId}")) >= 0) successCount++
                }
                // Every play info must count, unlike insertRecentMusics, which expects only
                // special musics.
                return@safeOptDatabaseWithTransaction successCount == playInfos.size
            } catch (e: Exception) {
                Logger2.i("EvbeVikDBMgr", "[insertRecentPlayInfo] e:${e.message}")
                return@safeOptDatabaseWithTransaction false
            }
        }
        return ret ?: false
    }
}
