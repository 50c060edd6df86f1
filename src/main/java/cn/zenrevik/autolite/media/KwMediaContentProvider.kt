/*
 * Exposes playback data to other apps through a content provider: the play queue as a cursor, and
 * the current track's cached album art as a read-only file. One UriMatcher maps the two fixed
 * paths to codes 1 and 2, and query, openFile and getType all branch on those codes. Each request
 * reads live state from the player singleton, so results show the queue and current track at call
 * time and the provider keeps nothing itself.
 */
package cn.zenrevik.autolite.media

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import cn.zenrevik.autolite.lyrics.ImageDownloadRunner
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.util.FileUtils
import logging.Logger2
import player.PlayerManager
import app.display2.MusicInfoText
import java.io.File

class KwMediaContentProvider : ContentProvider() {
    
    companion object {
        private const val TAG = "KwMediaContentProvider"

        @JvmField
        val PLAY_QUEUE_URI: Uri = Uri.withAppendedPath(Uri.parse("content://cn.zenrevik.autolite.media.provider"), "play_queue")
        @JvmField
        val CURRENT_IMAGE_URI: Uri = Uri.withAppendedPath(Uri.parse("content://cn.zenrevik.autolite.media.provider"), "current_image")
        
        /**
         * Code 1 is the play queue and code 2 is the album art; any other URI yields NO_MATCH.
         */
        private val URI_MATCHER: UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("cn.zenrevik.autolite.media.provider", "play_queue", 1)
            addURI("cn.zenrevik.autolite.media.provider", "current_image", 2)
        }
    }
    
    override fun onCreate(): Boolean {
        Logger2.info(TAG, "[onCreate]")
        return true
    }
    
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        Logger2.info(TAG, "[query] uri: $uri")
        
        // Only the play-queue URI can be queried; the image URI returns null here and has to be
        // read through openFile instead.
        return when (URI_MATCHER.match(uri)) {
            1 -> queryPlayQueue()
            else -> {
                Logger2.warn(TAG, "[query] unknown uri: $uri")
                null
            }
        }
    }
    
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        Logger2.info(TAG, "[openFile] uri: $uri, mode: $mode")
        
        // Any mode other than "r" in any letter case, such as "w" or "rw", is rejected before the
        // URI is matched.
        if (!"r".equals(mode, ignoreCase = true)) {
            throw java.io.FileNotFoundException("Only read mode is supported")
        }
        
        return when (URI_MATCHER.match(uri)) {
            2 -> openCurrentAlbumArtFile()
            else -> throw java.io.FileNotFoundException("Cannot open file for URI: $uri")
        }
    }
    
    private fun queryPlayQueue(): Cursor {
        // The cursor always has these nine columns, whatever projection, selection or sort order
        // the caller passed.
        val cursor = MatrixCursor(arrayOf(
            "index", "mediaId", "number", "title", "subTitle", "artist", "url", "duration", "extras"
        ))
        
        try {
            val pm = PlayerManager.getInstance()
            val musicList: MusicList? = pm.getPlayList()
            // total counts every slot in the list, null ones included, and goes into each row's
            // "number" column.
            val total = musicList?.size ?: 0

            // index only advances for rows actually added, so skipped null entries leave no gap:
            // for [A, null, B] the rows get index 0 and 1, and both have number 3.
            var index = 0;
            musicList?.forEach { music ->
                music?: return@forEach
                
                val row = arrayOf<Any>(
                    index,
                    music.rid.toString(),
                    total,
                    with(MusicInfoText) { music.getSongName() },
                    "",
                    with(MusicInfoText) { music.getArtistName() },
                    music.imageUrl ?: "",
                    music.duration * 1000L,
                    ""
                )

                cursor.addRow(row)

                index++
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "[queryPlayQueue]", e)
        }
        
        Logger2.info(TAG, "[queryPlayQueue] count: ${cursor.count}")
        return cursor
    }
    
    private fun openCurrentAlbumArtFile(): ParcelFileDescriptor? {
        // Returns null in three cases: no current track, no cached art file, or an exception while
        // opening it.
        return try {
            val pm = PlayerManager.getInstance()
            val music: Music? = pm.getCurrentMusic()
            
            if (music != null) {
                // Art is served only if a cached copy is already on disk; nothing is downloaded
                // here.
                val cachePath = ImageDownloadRunner.getCachedFile(music)
                
                if (FileUtils.isFileExists(cachePath)) {
                    ParcelFileDescriptor.open(File(cachePath), ParcelFileDescriptor.MODE_READ_ONLY)
                } else {
                    Logger2.debug(TAG, "[openCurrentAlbumArtFile] album art file not found for music: ${music.rid}-${music.name}")
                    null
                }
            } else {
                Logger2.debug(TAG, "[openCurrentAlbumArtFile] no current music playing")
                null
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "[openCurrentAlbumArtFile]", e)
            null
        }
    }
    
    override fun getType(uri: Uri): String? {
        return when (URI_MATCHER.match(uri)) {
            1 -> "vnd.android.cursor.dir/vnd.cn.kuwo.autolite.media.provider.play_queue"
            2 -> "vnd.android.cursor.item/vnd.cn.kuwo.autolite.media.provider.current_image"
            else -> null
        }
    }
    
    /**
     * Insert, update and delete are no-ops, so write calls never change the queue and report null
     * or zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }
    
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
    
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
