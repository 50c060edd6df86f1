/*
 * Opens the artist page for the track PlayerManager reports as playing, on behalf of the wrapped
 * fragment. onClick navigates straight to the track's artist. When hasAmpersandInGenre is true it
 * instead goes through checkMultiArtists, fetchMultiArtistList and showMultiArtistsDialog, so the
 * user picks one artist from a list fetched by rid. That list is cached in artistId and
 * multiArtists, keyed by the track's rid, so repeat clicks on the same track skip the request.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import api.facade.KwApiV2
import cn.zenrevik.autolite.ui.fragment.ArtistMusicListFragment
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.statistics.SourceType
import app.display2.ToastUtils
import player.PlayerManager
import logging.Logger2
import navigation.NavBundle
import app.navigation.NavControllerProxy
import playlist.Artist

class ArtistClickHelper(private val fragment: Fragment?) {

    companion object {
        private const val TAG = "ArtistClickHelper"
    }

    /**
     * Holds the rid of the track whose list is in multiArtists, not an artist id; it stays 0 until
     * a fetch succeeds.
     */
    private var artistId = 0L
    private var multiArtists: List<Artist>? = null

    private fun checkMultiArtists() {
        val music = PlayerManager.getPlayControl().currentMusic
        if (music == null) {
            Logger2.i(TAG, "checkMultiArtists nowPlayingMusic is null !")
            return
        }

        // Cache hit for the same track: the stored list is shown without another request.
        if (music.rid == artistId && multiArtists != null) {
            showMultiArtistsDialog()
            return
        }

        fetchMultiArtistList()
    }

    private fun fetchMultiArtistList() {
        val music = PlayerManager.getPlayControl().currentMusic
        if (music == null) {
            Logger2.i(TAG, "fetchMultiArtistList nowPlayingMusic is null !")
            return
        }

        val rid = music.rid
        // rid is captured before the call, so the cache is keyed to the requested track even if
        // playback moves on meanwhile.
        KwApiV2.fetchArtistsByRid(rid) { result ->
            if (result.isOk) {
                artistId = rid
                multiArtists = result.data
                showMultiArtistsDialog()
            } else if (context != null) {
                // Nothing is cached on failure, so the next click retries; the toast is skipped
                // once the fragment has no context.
                ToastUtils.postShow(result.message)
            }
        }
    }

    private val context: Context?
        get() {
            if (fragment == null) {
                Logger2.i(TAG, "getContext fragment info is null !")
                return null
            }
            return fragment.context
        }

    private val view: View?
        get() {
            if (fragment == null) {
                Logger2.i(TAG, "getView fragment is null !")
                return null
            }
            return fragment.view
        }

    private fun goToArtistPage(artistId: Long, artistName: String) {
        // An id of 0 or a missing fragment view stops navigation before anything is built.
        if (artistId == 0L) {
            Logger2.i(TAG, "goToArtistPage artistId == 0 !")
            return
        }

        if (view == null) {
            Logger2.i(TAG, "goToArtistPage view is null !")
            return
        }

        val artist: BaseQukuItem = ArtistInfo()
        artist.setId(java.lang.Long.toString(artistId))
        artist.setName(artistName)

        // The statistics path extends the fragment's pagePath with one child segment and is passed
        // on as keyPagePath.
        val sourceType =
            SourceType.makeSourceTypeWithRoot((fragment as BaseFragment).pagePath).appendChild("歌手")

        NavControllerProxy.navigateTo(
            ArtistMusicListFragment::class.java,
            NavBundle
                .create()
                .put("artistInfo", artist)
                .put("artistFrom", "key_from_playing_fragment")
                .put("keyPageId", "ArtistDetail")
                .put("keyPagePath", sourceType)
                .build()
        )
    }

    private fun showMultiArtistsDialog() {
        val music = PlayerManager.getPlayControl().currentMusic
        if (music == null) {
            Logger2.i(TAG, "showMultiArtistsDialog nowPlayingMusic is null !")
            return
        }

        // Playback changed while the fetch was in flight, so the cached list belongs to another
        // track and is not shown.
        if (music.rid != artistId) {
            Logger2.i(TAG, "showMultiArtistsDialog rid is diff !")
            return
        }

        val artistList = multiArtists
        // A successful fetch can still return an empty list; a retry toast replaces an empty
        // dialog.
        if (artistList == null || artistList.isEmpty()) {
            Logger2.i(TAG, "showMultiArtistsDialog artistList is null !")
            ToastUtils.postShow("未获取到歌手信息, 请稍后重试")
            return
        }

        DialogUtils.showMultiArtistDialog(artistList) { artist ->
            val sartistId = artist.id //歌手id
            val sartistName = artist.name //歌手名字
            goToArtistPage(sartistId, sartistName)
        }
    }

    fun onClick() {
        val music = PlayerManager.getPlayControl().currentMusic
        if (music == null) {
            Logger2.i(TAG, "onClick music is null !")
            return
        }

        if (music.hasAmpersandInGenre()) {
            checkMultiArtists()
        } else {
            val sartistId = music.artistId
            val sartistName = music.artist

            goToArtistPage(sartistId, sartistName)
        }
    }
}
