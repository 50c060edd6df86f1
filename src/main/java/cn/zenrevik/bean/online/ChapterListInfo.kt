package cn.zenrevik.bean.online

import cn.zenrevik.bean.ChapterBean
import java.io.Serializable

/** One page of an audiobook's chapters. */
class ChapterListInfo : Serializable {
    var chapterBeans: MutableList<ChapterBean>? = null
}
