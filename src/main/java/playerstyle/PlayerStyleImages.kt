/*
 * Groups the background images a player skin supplies for the page, seekbar, play/pause controls,
 * logo and tabs; only the user tab image may be null. The empty companion object gives a target
 * for companion extension functions.
 */
package playerstyle

import cn.zenrevik.autolite.mode.playerstyle.PlayerBackground

data class PlayerStyleImages(
    val pageBackground: PlayerBackground,
    val seekbarThumb: PlayerBackground,
    val playPauseBg: PlayerBackground,
    val playingBtn: PlayerBackground,
    val pauseBtn: PlayerBackground,
    val logo: PlayerBackground,
    val tabBgFirst: PlayerBackground,
    val tabBgSecond: PlayerBackground,
    val tabBgThird: PlayerBackground,
    val tabDiscovery: PlayerBackground,
    val tabSearch: PlayerBackground,
    val tabUser: PlayerBackground?
) {
    companion object
}
