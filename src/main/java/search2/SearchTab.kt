/*
 * Closed set of search tabs, each with a fixed numeric id and a mutable optional argument Bundle.
 */
package search2

import android.os.Bundle

sealed class SearchTab {

    abstract val tabId: Int

    abstract val args: Bundle?


    data class KeywordTab(
        val keyword: String,
        val tabPosition: Int = 0
    ) : SearchTab() {
        override val tabId: Int = 0
        // Declared in the body, so args is left out of equals, hashCode, toString and copy.
        override var args: Bundle? = null
    }

    object SongTab : SearchTab() {
        override val tabId: Int = 1
        override var args: Bundle? = null
    }

    object AlbumTab : SearchTab() {
        override val tabId: Int = 2
        override var args: Bundle? = null
    }

    object ArtistTab : SearchTab() {
        override val tabId: Int = 4
        override var args: Bundle? = null
    }
}
