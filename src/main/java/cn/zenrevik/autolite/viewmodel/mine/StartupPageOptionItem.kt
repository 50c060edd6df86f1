/*
 * Lists the startup pages as StartupOption values, each pairing a stable numeric id with a string
 * resource; findById turns a stored id back into an entry.
 */
package cn.zenrevik.autolite.viewmodel.mine

import androidx.annotation.StringRes
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.StartupOption

enum class StartupPageOptionItem(override val id: Int, @param:StringRes private val titleRes: Int) :
    StartupOption {
    NOW_PLAYING(0, R.string.startupNowPlaying),
    RECOMMEND(1, R.string.startupRecommend);

    /**
     * Resolved from application resources on every access, so the text follows the current
     * configuration.
     */
    override val title: String
        get() = KwApp.getInstance().resources.getString(titleRes)

    companion object {
        // Linear scan over the entries; any id other than 0 or 1 gives null.
        fun findById(id: Int): StartupPageOptionItem? {
            for (value in entries) {
                if (value.id == id) {
                    return value
                }
            }
            return null
        }
    }
}
