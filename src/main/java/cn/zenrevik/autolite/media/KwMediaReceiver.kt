/*
 * Routes broadcasts by action string. A media-button command goes to the key handler with its
 * "EXTRA" text and playFrom value, a favourite action toggles the current track, and other page
 * actions go to the page dispatcher.
 */
package cn.zenrevik.autolite.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.belsavo.MediaKeyHandler
import cn.zenrevik.base.bean.Music
import app.deeplink.PageOperations
import logging.Logger2
import player.PlayerManager
import app.display2.MusicListUtils

class KwMediaReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "KwMediaReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val action: String? = intent.action
        Logger2.warn(TAG, "[onReceive] 媒体键监听 action:$action")

        if ("cn.zenrevik.autolite.action.MEDIA_BUTTON" == action) {
            val extra = intent.getStringExtra("EXTRA")
            // playFrom defaults to 0 when the sender leaves it out.
            val playFrom = intent.getIntExtra("playFrom", 0)
            Logger2.warn(TAG, "[onReceive] EXTRA:${extra}, playFrom:${playFrom}, msgId:${intent.getStringExtra("msgId")}")
            MediaKeyHandler.handleKeyCommand(context, extra, playFrom)
        } else if ("cn.zenrevik.autolite.action.SET_FAVORITE_MUSIC" == action) {
            // 收藏当前歌曲
            val pm = PlayerManager.getInstance()
            val music: Music? = pm.getCurrentMusic()
            // With nothing playing, the favourite broadcast is dropped without any effect.
            if (music != null) {
                MusicListUtils.toggleFavorite(music, 14)
            }
        } else if ("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC" == action || "cn.zenrevik.kwmusicauto.action.JUMP" == action) {
            // 此处不处理
        } else if (PageOperations.isPageAction(action)) {
            PageOperations.dispatch(intent.extras)
        }
    }
}
