package filter

import cn.zenrevik.base.bean.Music

/**
 * What basic mode (no privacy consent) may play: songs that need no payment.
 */
object BasicModeFilter {
    fun matches(music: Music): Boolean = music.isPlayFree()
}
