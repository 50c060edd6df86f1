/*
 * Holds one album track's playback record and flattens it into ContentValues for a database write.
 * Some column names differ from the property names: resourceId is stored as "rid" and imageUrl as
 * "img".
 */
package app.model3

import android.content.ContentValues

class AlbumTrack {

    /**
     *  专辑id
     */
    var albumId: Long = 0L
    /**
     *  资源id
     */
    var resourceId: Long = 0L
    var albumName: String? = null
    var musicName: String? = null
    var artist: String? = null
    var indexInAlbum: Int = 0
    var progress: Long = 0L
    var duration: Long = 0L
    var imageUrl: String? = null
    var lastAccessTime: Long = 0L
    var categoryId: Int = 0

    /**
     * Every property is put, null strings included, so a write built from this sets each column.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("albumId", this.albumId)
        values.put("rid", this.resourceId)
        values.put("albumName", this.albumName)
        values.put("musicName", this.musicName)
        values.put("artist", this.artist)
        values.put("indexInAlbum", this.indexInAlbum)
        values.put("progress", this.progress)
        values.put("duration", this.duration)
        values.put("img", this.imageUrl)
        values.put("lastAccessTime", this.lastAccessTime)
        values.put("categoryId", this.categoryId)
        return values
    }

    companion object {
        private const val NO_VALUE = -1
    }
}
