package app.display2

import cn.zenrevik.base.util.SearchHistory
import java.net.URLEncoder

/** Search keyword and paging helpers shared by the search screens and list loaders. */
object SearchKeywordUtil {
    /** Rows asked for per page. */
    const val pageSize = 30

    @JvmStatic
    fun getDefault(): Int = pageSize

    @JvmStatic
    fun defaultPageSize(): Int = pageSize

    /** The first page number. */
    @JvmStatic
    fun defaultPage(): Int = 0

    /** The keyword as typed, without surrounding blanks ("" for null). */
    @JvmStatic
    fun formatKeyword(keyword: String?): String = keyword?.trim().orEmpty()

    /** The keyword as the search requests take it. */
    @JvmStatic
    fun toSearchKey(keyword: String?): String = formatKeyword(keyword)

    /** The keyword URL-encoded, for request paths and list-origin keys. */
    @JvmStatic
    fun encode(keyword: String?): String = URLEncoder.encode(formatKeyword(keyword), "UTF-8")

    @JvmStatic
    fun toListFromKey(keyword: String?): String = encode(keyword)

    /** How many keywords the search history holds. */
    @JvmStatic
    fun getHistoryCount(): Long = SearchHistory.getSearchHistory().size.toLong()
}
