/*
 * Lists the startup playlist choices as StartupOption values, each pairing a numeric id with a
 * string resource for its title.
 */
package cn.zenrevik.autolite.viewmodel.mine

import androidx.annotation.StringRes
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.StartupOption

enum class StartupPlayListOptionItem(
    override val id: Int,
    @param:StringRes private val titleRes: Int,
) : StartupOption {

    RECOMMEND(0, R.string.startupPlayListRecommend),
    LAST(1, R.string.last);

    /**
     * Looked up from application resources on each read.
     */
    override val title: String
        get() = KwApp.getInstance().resources.getString(titleRes)

    companion object {
        fun findById(id: Int): StartupPlayListOptionItem? {
            // Returns the entry whose id matches, or null when none does; for example, 2 gives
            // null.
            return entries.find { it.id == id }
        }
    }

}
