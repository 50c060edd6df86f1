/*
 * Extends AlbumInfo with ranking and source fields and moves part of them through two paths:
 * Android Parcel marshalling (writeToParcel, read back by the Parcel constructor through CREATOR)
 * and a database row (toContentValues to write, initFromCursor to read). The parcel carries
 * shareUrl2 and platform but not categoryId2. The row carries categoryId2 but neither of those.
 * Fields such as score and musicList go through neither path. Both paths store some inherited
 * properties under names that differ from the property names, and read them back with the same
 * pairing.
 */
package cn.zenrevik.base.bean.quku

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import playlist.Artist

class EvbeVikAlbumInfo() : AlbumInfo(), Parcelable {
    /**
     * 分类id
     */
    var categoryId2: Int = 0

    var extraInfo: String? = null

    var subtitle5: String? = null

    var dateAdded: Long = 0

    /**
     *评分
     */
    var score: Float = 0f

    /**
     *是否已收藏
     */
    var favorite2 = false

    var musicList: List<Artist>? = null

    var shareUrl2: String? = null

    /**
     * 更新状态
     */
    var updateStatus = -1

    var title: String? = null

    /**
     *大主图
     */
    var bigCoverImg: String? = null

    /**
     *简介富文本
     */
    var summary: String? = null

    /**
     *榜单名称
     */
    var rankName: String? = null
    /**
     *榜单信息
     */
    var rankInfo: String? = null

    /**
     *榜单id
     */
    var rankId = 0

    var rankChildId = 0

    /**
     *内容来源的id
     */
    var sourceId = 0

    var urlScheme: String? = null

    var platform: String? = null

    /**
     * Parcel values carry no names, so reads must follow the exact order writeToParcel writes
     * them. Adding, dropping or moving one side without the other shifts every later field.
     * categoryId2 is not read and keeps its default 0.
     */
    constructor(parcel: Parcel) : this() {
        // The long id is handed to the inherited setId as decimal text, for example 42L becomes
        // "42".
        setId(parcel.readLong().toString())
        name = parcel.readString()
        title = parcel.readString()
        copyright = parcel.readString()
        sortOrder = parcel.readInt()
        publishTime = parcel.readLong()
        artist = parcel.readString()
        bigCoverImg = parcel.readString()
        updateStatus = parcel.readInt()
        cover = parcel.readString()
        desc = parcel.readString()
        summary = parcel.readString()
        rankName = parcel.readString()
        rankInfo = parcel.readString()
        rankId = parcel.readInt()
        rankChildId = parcel.readInt()
        sourceId = parcel.readInt()
        urlScheme = parcel.readString()
        shareUrl2 = parcel.readString()
        platform = parcel.readString()
    }

    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("albumId", id)
        cv.put("albumName", name)
        cv.put("title", title)
        cv.put("artist", copyright)
        cv.put("songNum", sortOrder)
        cv.put("playCnt", publishTime)
        cv.put("coverImg", artist)
        cv.put("bigCoverImg", bigCoverImg)
        cv.put("updateStatus", updateStatus)
        cv.put("artistImg", cover)
        cv.put("desc", desc)
        cv.put("summary", summary)
        cv.put("rankName", rankName)
        cv.put("rankInfo", rankInfo)
        cv.put("rankId", rankId)
        cv.put("rankChildId", rankChildId)
        cv.put("sourceId", sourceId)
        cv.put("urlscheme", urlScheme)
        cv.put("categoryId", categoryId2)
        return cv
    }

    /**
     * Reads the cursor's current row with the keys toContentValues writes and returns true. Any
     * exception is logged with its message and yields false, and properties assigned before the
     * failing read keep their new values.
     */
    fun initFromCursor(cursor: Cursor): Boolean {
        try {
            setId("" + cursor.getLong(cursor.getColumnIndex("albumId")))
            name = cursor.getString(cursor.getColumnIndex("albumName"))
            title = cursor.getString(cursor.getColumnIndex("title"))
            copyright = cursor.getString(cursor.getColumnIndex("artist"))
            sortOrder = cursor.getInt(cursor.getColumnIndex("songNum"))
            publishTime = cursor.getLong(cursor.getColumnIndex("playCnt"))
            artist = cursor.getString(cursor.getColumnIndex("coverImg"))
            bigCoverImg = cursor.getString(cursor.getColumnIndex("bigCoverImg"))
            updateStatus = cursor.getInt(cursor.getColumnIndex("updateStatus"))
            cover = cursor.getString(cursor.getColumnIndex("artistImg"))
            desc = cursor.getString(cursor.getColumnIndex("desc"))
            summary = cursor.getString(cursor.getColumnIndex("summary"))
            rankName = cursor.getString(cursor.getColumnIndex("rankName"))
            rankInfo = cursor.getString(cursor.getColumnIndex("rankInfo"))
            rankId = cursor.getInt(cursor.getColumnIndex("rankId"))
            rankChildId = cursor.getInt(cursor.getColumnIndex("rankChildId"))
            sourceId = cursor.getInt(cursor.getColumnIndex("sourceId"))
            urlScheme = cursor.getString(cursor.getColumnIndex("urlscheme"))
            categoryId2 = cursor.getInt(cursor.getColumnIndex("categoryId"))
            return true
        } catch (e: Exception) {
            Logger2.logError("EvbeVikAlbumInfo", "[initFromDataBase] e:" + e.message)
            return false
        }
    }

    /**
     * Must mirror the Parcel constructor's read order. shareUrl2 and platform are the last two
     * values.
     */
    override fun writeToParcel(des: Parcel, flags: Int) {
        des.writeLong(id)
        des.writeString(name)
        des.writeString(title)
        des.writeString(copyright)
        des.writeInt(sortOrder)
        des.writeLong(publishTime)
        des.writeString(artist)
        des.writeString(bigCoverImg)
        des.writeInt(updateStatus)
        des.writeString(cover)
        des.writeString(desc)
        des.writeString(summary)
        des.writeString(rankName)
        des.writeString(rankInfo)
        des.writeInt(rankId)
        des.writeInt(rankChildId)
        des.writeInt(sourceId)
        des.writeString(urlScheme)
        des.writeString(shareUrl2)
        des.writeString(platform)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * uses to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EvbeVikAlbumInfo> {
        override fun createFromParcel(parcel: Parcel): EvbeVikAlbumInfo {
            return EvbeVikAlbumInfo(parcel)
        }

        override fun newArray(size: Int): Array<EvbeVikAlbumInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Labels inherited properties by their row meaning, for example sortOrder as musicCount and
     * publishTime as playCount. sourceId, urlScheme, categoryId2, shareUrl2 and platform are not
     * printed.
     */
    override fun toString(): String {
        return ("id:" + id + ",name:" + name + ",title:" + title + ",artist:" + copyright
                + ",musicCount:" + sortOrder + ",playCount:" + publishTime + ",imageUrl:"
                + artist + ",bigImageUrl:" + bigCoverImg + ",updateState:" + updateStatus + ",artistPic:"
                + cover + ",description:" + desc + ",descRichText:" + summary + ",rankName:" + rankName + ",rankInfo:"
                + rankInfo + ",rankId:" + rankId + ",rankChildId:" + rankChildId + ","
                )
    }
}
