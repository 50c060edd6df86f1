/*
 * Turns a deep-link Bundle into a music search. Lyrics take priority over the theme, and the theme
 * over a keyword built from name, singer and album. The chosen text is trimmed and passed to
 * DeepLinkFragmentOpenHelper, which opens HomeSearchFragment with autoplay flags. Blank keys stop
 * with a warning.
 */
package app.deeplink

import android.os.Bundle
import logging.Logger2
import cn.zenrevik.autolite.ui.fragment.HomeSearchFragment
import cn.zenrevik.autolite.util.deeplink.box.DeepLinkFragmentOpenHelper

/**
 * 搜索相关的跳转
 */
object SearchDeepLinkHelper {

    /**
     * 执行搜索操作
     */
    fun searchFromBundle(bundle: Bundle) {
        val lyrics = bundle.getString("music_lrc")
        if (!lyrics.isNullOrEmpty()) {
            searchMusic(lyrics)
            return
        }
        val theme = bundle.getString("music_theme")
        if (!theme.isNullOrEmpty()) {
            searchMusic(theme)
            return
        }
        val name = bundle.getString("name")
        val singer = bundle.getString("singer")
        val album = bundle.getString("album")

        // 拼接成一个字符串，避免中间空空格
        val key = StringBuilder(name ?: "")
        // Each part gets a leading space, so a null name with singer "A" gives " A"; searchMusic
        // trims that space away.
        if (!singer.isNullOrEmpty()) {
            key.append(" ").append(singer)
        }
        if (!album.isNullOrEmpty()) {
            key.append(" ").append(album)
        }

        // 执行搜索
        searchMusic(key.toString())
    }

    /**
     * 跳转到搜索页面并自动播放
     */
    fun searchMusic(key: String) {
        val trimmedKey = key.trim()
        // Trimming first makes a whitespace-only key such as "  " count as empty.
        if (trimmedKey.isEmpty()) {
            Logger2.warn("SearchOperations", "[searchMusic] key is empty, do not search")
            return
        }
        Logger2.debug("SearchOperations", "[searchMusic] key: $trimmedKey")

        val bundle = Bundle()
        bundle.putString("keyWord", trimmedKey)
        bundle.putString("type", "0")
        bundle.putString("autoPlay", "true")
        DeepLinkFragmentOpenHelper.openFragment(HomeSearchFragment::class.java, bundle)
    }

}
