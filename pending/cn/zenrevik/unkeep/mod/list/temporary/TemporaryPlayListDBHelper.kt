/*
 * Keeps the album behind the temporary play list as at most one row in the temp_play_list_album
 * table. saveAlbumInfo clears the table and then inserts the item, marked with isstar 1 and a
 * local type string, in one block. getAlbumInfo reads the first row and rebuilds an
 * EvbeVikAlbumInfo only when that marker is 1. An item of any other BaseQukuItem type only clears
 * the table.
 */
package cn.zenrevik.unkeep.mod.list.temporary

import album.CurrentAlbumHolder
import app.database.MusicDatabase
import app.database.safeOptDatabase
import app.database.safeOptDatabaseWithTransaction
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import logging.Logger2

object TemporaryPlayListDBHelper {
    private val TAG = "TemporaryPlayListDBHelper"

    /**
     * Returns null when the table is empty, when the first row's isstar is not 1, or when reading
     * the cursor throws; such an exception is logged and not rethrown.
     */
    fun getAlbumInfo(): BaseQukuItem? {
        return safeOptDatabase(MusicDatabase.getInstance()) { db ->
            var result: BaseQukuItem? = null
            val cursor = db.rawQuery("select * from temp_play_list_album", null)
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(cursor.getColumnIndex("isstar")) == 1) {
                        val musicListInfo = EvbeVikAlbumInfo()
                        musicListInfo.initFromCursor(cursor)
                        result = musicListInfo
                    }
                }
            } catch (e: Exception) {
                Logger2.e(TAG, "[syncGetAlbumInfo] e:" + e.message)
            } finally {
                // Closing in finally releases the cursor even when parsing fails, and any error
                // from close itself is swallowed.
                if (!cursor.isClosed) {
                    try {
                        cursor.close()
                    } catch (e2: Exception) {
                    }

                }
            }
            // result is the value of this block, so it stays null on every path that did not
            // rebuild an album.
            result
        }
    }

    fun saveAlbumInfo(item: BaseQukuItem) {
        safeOptDatabaseWithTransaction(MusicDatabase.getInstance()) { db ->
            db.delete("temp_play_list_album", null, null)
            // Any other item type leaves the table empty, so a later getAlbumInfo returns null.
            if (item is EvbeVikAlbumInfo) {
                val values = item.toContentValues()
                // isstar 1 is the marker getAlbumInfo checks before it rebuilds the album.
                values.put(
                    "isstar",
                    Integer.valueOf(1)
                )
                values.put(
                    "localTypeStr",
                    CurrentAlbumHolder.getLocalTypeStr(item)
                )
                val ret = db.insert("temp_play_list_album", null, values)
                Logger2.i(TAG, "[syncSaveAlbumInfo] save ret:$ret")
            }
        }
    }
}
