/*
 * Cache categories that can be cleared, each tied to an integer code.
 */
package cn.zenrevik.autolite.util

enum class ClearCacheType(val code: Int) {
    NONE(-1),
    ALL(0),     //清理全部
    DOWN_MUSIC(1),     //下载的歌曲
    TRIAL_LISTENING(2),    //试听
    PICTURE(3),    //图片和视频
    LYRIC(4),    //歌词和语音
    APP_CACHE(5)    //应用缓存
    ;

    companion object {
        /**
         * Scans the values in order. An unknown code such as 9 returns null, while -1 returns
         * NONE.
         */
        fun findByCode(code: Int): ClearCacheType? {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            return null
        }
    }
}
