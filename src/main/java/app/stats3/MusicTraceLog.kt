/*
 * Extends the inherited log string with pipe-separated KEY:value fields, each written only when
 * its getter returns non-null, in the fixed order PSRC, page_id, MUSIC, SEARCHNO.
 */
package app.stats3

/**
 * 音乐操作相关打点基类
 *
 * 增加页面打点、来源打点的写入
 */
open class MusicTraceLog : cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog() {
    override fun toLogString(): String {
        val sb = StringBuilder(super.toLogString())
        //Source
        getPsrc()?.let {
            sb.append("|").append("PSRC").append(":").append(it)
        }
        //打点页面 id
        getPageId()?.let {
            sb.append("|").append("page_id").append(":").append(it)
        }
        getMusic()?.let { music ->
            //添加music id和搜索号
            sb.append("|").append("MUSIC").append(":").append(music.rid)
                // SEARCHNO sits inside the music block, so it appears only together with MUSIC,
                // e.g. "|MUSIC:42|SEARCHNO:7".
                music.searchNO?.let { searchNoStr ->
                    sb.append("|").append("SEARCHNO")
                        .append(":").append(searchNoStr)
                }
        }
        return sb.toString()
    }
}
