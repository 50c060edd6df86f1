/*
 * Shows the music list named "我喜欢听" from the player's list manager as the user's favourites page,
 * refreshing it on resume, after handleFavorite, and whenever the EventBus CLOUD observer reports
 * a connected network. refreshData replaces the shown items with that list, tags them with this
 * page's path, and optionally starts playback once when the deep link asks for it. The observer is
 * attached in onCreate and detached in onFragmentDestroy. The header's three buttons all route to
 * onClick, which passes each click to the parent first and opens batch operation itself.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.deeplink3.DeepLinkHelper
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.display2.ToastUtils
import logging.Logger2
import app.observer.NetworkListener as CloudObserver
import player.PlayerManager
import app.user.UserInfoHelper
import cn.zenrevik.autolite.R
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.viewmodle.MusicListType
import events.EventBus
import events.EventKind

class CollectMusicFragment : MusicListFragment(MusicListType.COLLECT_MUSIC_LIST) {
    private var musicList: MusicList? = null
    /**
     * One-shot flag read from the deep link in onCreate and cleared the first time refreshData
     * uses it.
     */
    private var autoPlay = false
    /**
     * A reconnect (connected true) triggers refreshData, while a disconnect and onRefresh do
     * nothing.
     */
    private val cloudObserver: CloudObserver = object : CloudObserver {
        override fun onNetworkChanged(connected: Boolean) {
            if (connected) {
                Logger2.debug(
                    CollectMusicFragment.tag,
                    "ICloudObserver_end"
                )
                refreshData()
            }
        }

        override fun onRefresh() {}
    }


    // The passed title is ignored; this page always shows its own title
    public override fun setTitle(title: String) {
        super.setTitle(requireContext().getString(R.string.collect_music_title))
    }

    /**
     * Inflated with a null parent, so the header root's own layout params from XML are not
     * applied.
     */
    override fun onCreateHeaderView(): View {
        val headerView: View = LayoutInflater.from(this.requireContext()).inflate(
            R.layout.kw_fragment_my_music_header_item,
            null
        )!!
        headerView.findViewById<View>(R.id.tv_fun_shuffle).setOnClickListener(this)
        headerView.findViewById<View>(R.id.tv_fun_multiselect).setOnClickListener(this)
        headerView.findViewById<View>(R.id.btn_batch_operation).setOnClickListener(this)
        return headerView
    }

    /**
     * Only a list known to be empty is refused. When musicList is still null, the batch page opens
     * anyway.
     */
    private fun openBatchOperation() {
        val musicList = musicList
        if (musicList != null && musicList.isEmpty()) {
            ToastUtils.postShow(getString(R.string.res_empty))
            return
        }
        BatchOperationFragment.open("我喜欢听")
    }

    public override fun onClick(v: View?) {
        super.onClick(v)
        val vId = v?.id ?: return
        when (vId) {
            R.id.btn_batch_operation -> openBatchOperation()
        }
    }

    override fun isNestedFragment(): Boolean {
            return true
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBackLine()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun handleFavorite() {
        super.handleFavorite()
        refreshData()
    }

    public override fun refreshData() {
        super.refreshData()

        // Looked up by name on every refresh, so changes made elsewhere to that list show up after
        // the next refresh.
        musicList = PlayerManager.getListMgr().getMusicListByName("我喜欢听")
        // The loading layout is shown only when a network is available and the list was found.
        if (NetworkStateUtil.isNetworkAvailable() && musicList != null) {
            Logger2.debug(TAG, "refreshData : is not inited")
            showLoadingLayout()
        }
        if (musicList != null) {
            clearData()
            MusicListUtils.run { musicList!!.musics.addSourcePsrc(
                pagePath.generatePath(),
                true
            ) }
            updateData(musicList!!.musics, ResultMapper.emptyStatus, false)
            // 如果需要自动播放，且数据不为空，则自动播放
            if (autoPlay) {
                // Cleared before playing, so later refreshes from resume, network or favorite
                // changes do not start playback again.
                autoPlay = false
                if (!isDataEmpty()) {
                    autoPlayAllMusic()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.trace(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Ties the list source to the current user, for example "collect_" followed by the user
        // id.
        mListFrom = "collect_" + UserInfoHelper.getUserInfo().getUserId()
        try {
            val autoPlayStr = DeepLinkHelper.getFragmentParam("autoPlay", this)
            // A missing parameter counts as "false". toBoolean returns true only for "true" in any
            // letter case, so a value such as "1" leaves autoPlay false. If the lookup throws,
            // autoPlay keeps its default false.
            autoPlay = (if (autoPlayStr != null) autoPlayStr else "false")!!.toBoolean()
        } catch (ignored: Exception) {
        }
        // Paired with the detach in onFragmentDestroy, so the observer is registered for the
        // fragment's whole life rather than per view.
        EventBus.getInstance().attach(
            EventKind.CLOUD,
            cloudObserver
        )
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        EventBus.getInstance().detach(
            EventKind.CLOUD,
            cloudObserver
        )
    }

    companion object {
        private val TAG: String = "CollectMusicFragment"

        /**
         * Gives read-only access to the private TAG outside the companion object.
         */
        val tag: String
            get() = CollectMusicFragment.TAG
    }
}
