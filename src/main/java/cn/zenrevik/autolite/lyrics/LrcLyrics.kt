/*
 * Holds one set of LRC lyrics, with its ID tags and the start time in milliseconds of each line,
 * and answers which line is playing. isInRange keeps a cursor between calls: lineIndex plus the
 * current line's startTime and endTime. Playback that moves steadily forward is answered from that
 * window, and only a jump causes a scan. setLines resets the cursor and has to run whenever the
 * lines change. slice makes a copy with lines wrapped to a pixel width, giving each piece a share
 * of its line's time.
 */
package cn.zenrevik.autolite.lyrics

import android.graphics.Paint
import android.text.TextUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.lyrics.LyricsDefine.LyricsRange
import cn.zenrevik.autolite.lyrics.LyricsDefine.LyricsType
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.StringUtils
import logging.Logger2
import java.util.ArrayList

class LrcLyrics : LyricsInfo {

    private var title: String? = null
    private var album: String? = null
    private var artist: String? = null
    private var creator: String? = null
    /**
     * Milliseconds subtracted from the playback time in isInRange; set from the LRC offset tag.
     */
    private var offset: Long = 0
    private var lines: MutableList<String>? = null
    private var lineTimes: MutableList<Int>? = null
    /**
     * Cursor for isInRange: the current line and its window [startTime, endTime); Int.MAX_VALUE
     * means there is no window.
     */
    private var lineIndex = 0
    private var extra: String? = null
    private var startTime = Int.MAX_VALUE
    private var endTime = Int.MAX_VALUE
    /**
     * Cleared on copies made by initFrom, which stops slice from wrapping a copy a second time.
     */
    private var valid = true
    private val lineGroups: MutableList<List<String>> = ArrayList()

    /**
     * Gives Int.MAX_VALUE outside the list, so the last line's window never closes.
     */
    private fun getTimeAt(i: Int): Int {
        var tmp = Int.MAX_VALUE
        if (i >= 0 && i < lineTimes!!.size) {
            tmp = lineTimes!![i]
        }
        return tmp
    }

    /**
     * Returns null when there are no lines or times, or when this object is already a sliced copy.
     */
    override fun slice(clientWidth: Int): LyricsInfo? {
        if (lines != null && getLineTimes() != null && isValid()) {
            val lyrics = LrcLyrics()
            if (lyrics.initFrom(this, clientWidth)) {
                return lyrics
            }
        }
        return null
    }

    override fun isInRange(timeMs: Int, playInfo: LyricsRange): Boolean {
        val time = timeMs - offset
        if (time < 0) {
            playInfo.setStart(0)
            playInfo.setEnd(0)
            return false
        }
        if (time >= startTime) {
            if (time < endTime) {
                playInfo.setStart(lineIndex)
                if (endTime - startTime == 0) {
                    playInfo.setEnd(100)
                } else {
                    playInfo.setEnd((NumberUtils.safeDivideFloat((time - startTime).toFloat() * 100.0f,
                            (endTime - startTime).toFloat()) + 0.5f).toInt())
                }
                return true
            }
            lineIndex++
        } else {
            if (lineIndex == 0) {
                playInfo.setStart(0)
                playInfo.setEnd(0)
                return false
            }
            lineIndex = 0
        }
        val times = getLineTimes()
        val ls = times!!.size
        for (i in lineIndex until ls) {
            endTime = times!![i]
            if (time < endTime) {
                // Even the first line starts later, so nothing is playing yet; the window is set
                // to the first line so the next call can use the fast path.
                if (i == 0) {
                    startTime = endTime
                    endTime = getTimeAt(i + 1)
                    playInfo.setStart(lineIndex)
                    playInfo.setEnd(0)
                    return false
                }
                // times[i] is the first start after the playback time, so the line before it is
                // playing.
                lineIndex = i - 1
                startTime = times[lineIndex]
                playInfo.setStart(lineIndex)
                if (endTime - startTime == 0) {
                    playInfo.setEnd(100)
                } else {
                    playInfo.setEnd((NumberUtils.safeDivideFloat((time - startTime).toFloat() * 100.0f,
                            (endTime - startTime).toFloat()) + 0.5f).toInt())
                }
                return true
            }
        }
        // The time is past every line start, so the last line plays with an open-ended window.
        lineIndex = times.size - 1
        startTime = times[lineIndex]
        endTime = getTimeAt(lineIndex + 1)
        playInfo.setStart(lineIndex)
        if (endTime - startTime == 0) {
            playInfo.setEnd(100)
        } else {
            playInfo.setEnd((NumberUtils.safeDivideFloat((time - startTime).toFloat() * 100.0f,
                    (endTime - startTime).toFloat()) + 0.5f).toInt())
        }
        return true
    }

    /**
     * Counts how many characters from offset fit in width, then backs up to just after the last
     * non-letter so that an ASCII word is not cut. Example: "hello world" with room for 8
     * characters checks o, w and then the space at index 5, and returns 6, keeping "hello ".
     * Returns 0 when the rest fits whole, when nothing fits, or when the part that fits has no
     * non-letter.
     */
    fun findLineBreak(s: String?, offset: Int, width: Int, paint: Paint?): Int {
        if (s == null || paint == null) {
            return 0
        }
        if (offset >= s.length) {
            return 0
        }
        val os = if (offset < 0) 0 else offset
        val str = s.substring(os)
        var nc = paint.breakText(str, true, width.toFloat(), null)
        if (nc < str.length && nc > 0) {
            do {
                nc--
                // 从截取位置前收缩，遇非字母则返回
                if (!StringUtils.isAsciiLetter(str[nc].code)) {
                    return nc + 1
                }
            } while (nc > 0)
        }
        return 0
    }

    /**
     * Each piece's time is its share of the line's characters, from 0 to 1. Returns null when the
     * first break is 0, meaning the line stays whole. A later 0 adds the rest of the line as the
     * last piece. Each round moves pos forward by a positive count, so the loop ends.
     */
    fun wrapLine(line: String, clientWidth: Int, paint: Paint?): MutableList<LyricLine>? {
        var wl: MutableList<LyricLine>? = null
        var pos = 0
        do {
            val nc = findLineBreak(line, pos, clientWidth, paint)
            if (nc == 0) {
                if (pos != 0) {
                    val line2 = LyricLine()
                    val str = line.substring(pos)
                    line2.setText(str)
                    line2.setTime(NumberUtils.safeDivideFloat((line.length - pos).toFloat() * 1.0f, line.length.toFloat()))
                    wl!!.add(line2)
                }
                return wl
            }
            if (wl == null) {
                wl = ArrayList()
            }

            val line2 = LyricLine()
            line2.setTime(NumberUtils.safeDivideFloat(nc.toFloat() * 1.0f, line.length.toFloat()))

            val len = pos + nc
            if (len == line.length) {
                val str = line.substring(pos)
                line2.setText(str)
                wl!!.add(line2)
                return wl
            } else {
                val str = line.substring(pos, len)
                line2.setText(str)
                wl!!.add(line2)
                pos = len
            }
        } while (nc != 0)
        return wl
    }

    /**
     * Tags are copied, each line is wrapped with a paint sized from the lyrics dimension plus 2,
     * and lines that need no wrap keep their own time. Returns false only for a null src. A src
     * without lines gives an empty copy that stays valid.
     */
    fun initFrom(src: LrcLyrics?, clientWidth: Int): Boolean {
        if (src == null) {
            return false
        }
        setTitle(src.text)
        setAlbum(src.getAlbum())
        setArtist(src.getArtist())
        setCreator(src.getCreator())
        setOffset(src.getOffset())
        val ls = src.lines
        val ts = src.getLineTimes()
        if (ls != null && ts != null) {
            val new_ls = ArrayList<String>()
            val new_ts = ArrayList<Int>()
            val paint = Paint()
            paint.textSize = KwApp.getInstance().resources!!.getDimension(cn.zenrevik.autolite.R.dimen.lrc_dwon_contents) + 2
            val len = ls.size
            for (i in 0 until len) {
                val line = ls[i]
                val wl = wrapLine(line, clientWidth, paint)
                if (wl == null) {
                    new_ls.add(line)
                    new_ts.add(ts[i])
                } else {
                    val t = ts[i]
                    // The last line has no next start, so its pieces share an assumed span of
                    // 60000 ms.
                    val nt = if (i + 1 < ts.size) ts[i + 1] else (t + 60000L).toInt()
                    var ti = t
                    wl.iterator().forEach { l: LyricLine? ->
                        new_ls.add(l!!.getText()!!)
                        new_ts.add(ti)
                        // Each piece starts later by its share of the whole line's time before the
                        // next line. Two halves of a line from 0 to 10000 ms start at 0 and 5000.
                        ti = (ti + (nt - t) * l.getTime()).toInt()
                    }
                }
            }
            setLines(new_ls, new_ts)
            setValid(false)
        } else {
            setLines(null, null)
            setValid(true)
        }
        return true
    }

    /**
     * Empty tags, empty values and unknown tags are ignored; an offset that is not a number falls
     * back to 0.
     */
    fun setIdTag(tag: String, value: String) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
            when (tag) {
                "ar" -> setArtist(value)
                "al" -> setAlbum(value)
                "ti" -> setTitle(value)
                "by" -> setCreator(value)
                "offset" -> {
                    try {
                        setOffset(value.toLong())
                    } catch (e: Exception) {
                        Logger2.error("LyricsImpl", " m:setIDTag ", e)
                        setOffset(0)
                    }
                }
            }
        }
    }

    /**
     * Moves the cursor back to the first line, with the window [times[0], times[1]). With null or
     * empty lists both bounds stay at Int.MAX_VALUE, so isInRange reports that nothing is playing.
     */
    fun setLines(ls: MutableList<String>?, ts: MutableList<Int>?) {
        lineIndex = 0
        if (ls == null || ts == null) {
            lines = null
            lineTimes = null
            startTime = Int.MAX_VALUE
            endTime = Int.MAX_VALUE
        } else {
            lines = ls
            lineTimes = ts
            if (ts.isEmpty()) {
                endTime = Int.MAX_VALUE
                startTime = endTime
            } else {
                startTime = ts[lineIndex]
                endTime = getTimeAt(lineIndex + 1)
            }
        }
    }

    override val type: LyricsType
        get() = LyricsType.LRC

    /**
     * The title tag serves as the lyrics' text, and initFrom copies the title through this
     * property.
     */
    override val text: String?
        get() = title

    /**
     * Returns a copy. getLineTimes returns the live list.
     */
    override val times: List<Int>
        get() = lineTimes?.toList() ?: emptyList()

    override val sentences: List<String>
        get() = lines?.toList() ?: emptyList()

    fun getLineTimes(): List<Int>? {
        return lineTimes
    }

    fun getAlbum(): String? {
        return album
    }

    fun getArtist(): String? {
        return artist
    }

    fun getCreator(): String? {
        return creator
    }

    fun getOffset(): Long {
        return offset
    }

    fun isValid(): Boolean {
        return valid
    }

    fun setAlbum(a: String?) {
        album = a
    }

    fun setArtist(a: String?) {
        artist = a
    }

    fun setCreator(c: String?) {
        creator = c
    }

    fun setExtra(ext: String?) {
        extra = ext
    }

    fun setOffset(offset: Long) {
        this.offset = offset
    }

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    fun setTitle(t: String?) {
        title = t
    }

    /**
     * One wrapped piece of a line; time is the piece's fraction of the line's length, not
     * milliseconds.
     */
    inner class LyricLine {
        private var text: String? = null
        private var time = 0f

        fun getTime(): Float {
            return this.time
        }

        fun getText(): String? {
            return this.text
        }

        fun setTime(t: Float) {
            time = t
        }

        fun setText(t: String?) {
            text = t
        }
    }

    companion object
}
