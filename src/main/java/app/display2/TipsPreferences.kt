/*
 * Wraps ConfigManager with typed getters and setters that all pass the same first argument, fixed
 * fallbacks of false, 0 and 0L, and a false final flag on writes. A set of private key constants
 * is exposed only through getter functions. Callers fetch a key from one of those getters and hand
 * it to the matching get or put method. The keys group into play counts, last-shown times,
 * has-shown flags for zply, zpga501 and db, and a show count for the playing-fragment tips.
 */
package app.display2

import app.config.ConfigManager

object TipsPreferences {
    /**
     * Passes false as the fallback value, so callers cannot choose another default; getInt and
     * getLong do the same with zero.
     */
    fun getBoolean(key: String): Boolean {
        return ConfigManager.getBooleanDefault("", key, false)
    }

    fun getInt(key: String): Int {
        return ConfigManager.getInt("", key, 0)
    }

    fun getLong(key: String): Long {
        return ConfigManager.getLong("", key, 0L)
    }

    fun putBoolean(key: String, value: Boolean) {
        ConfigManager.putBoolean("", key, value, false)
    }

    fun putInt(key: String, value: Int) {
        ConfigManager.putInt("", key, value, false)
    }

    /**
     * Private, so these strings appear only here and reach callers through the getters below.
     */
    private const val zplyPlayNumKey = "play_zply_num"
    private const val zpga501PlayNumKey = "play_zpga501_num"
    private const val dbPlayNumKey = "play_db_num"
    private const val lastShowZplyTimeKey = "last_show_zply_time"
    private const val lastShowZpga501TimeKey = "last_show_zpga501_time"
    private const val lastShowDbTimeKey = "last_show_db_time"
    private const val hasShowZplyKey = "has_show_zply"
    private const val hasShowZpga501Key = "has_show_zpga501"
    private const val hasShowDbKey = "has_show_db"
    private const val playingFragmentTipsShowNumKey = "key_playing_fragment_tips_show_num"

    fun getDbPlayNumKey(): String {
        return dbPlayNumKey
    }

    fun getZpga501PlayNumKey(): String {
        return zpga501PlayNumKey
    }

    fun getZplyPlayNumKey(): String {
        return zplyPlayNumKey
    }

    fun putLong(key: String, value: Long) {
        ConfigManager.putLong("", key, value, false)
    }

    fun getPlayingFragmentTipsShowNumKey(): String {
        return playingFragmentTipsShowNumKey
    }

    fun getLastShowZplyTimeKey(): String {
        return lastShowZplyTimeKey
    }

    fun getLastShowZpga501TimeKey(): String {
        return lastShowZpga501TimeKey
    }

    fun getLastShowDbTimeKey(): String {
        return lastShowDbTimeKey
    }

    fun getHasShowZplyKey(): String {
        return hasShowZplyKey
    }

    fun getHasShowZpga501Key(): String {
        return hasShowZpga501Key
    }

    fun getHasShowDbKey(): String {
        return hasShowDbKey
    }
}
