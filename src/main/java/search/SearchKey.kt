/*
 * Search text with its source; equality is object identity, not text.
 */
package search

import cn.zenrevik.base.log.SearchFrom

class SearchKey(val key: String, val from: SearchFrom?) {
    var index = -1
    var flagged: Boolean = false


    override fun equals(other: Any?): Boolean {
        return this === other
    }

}
