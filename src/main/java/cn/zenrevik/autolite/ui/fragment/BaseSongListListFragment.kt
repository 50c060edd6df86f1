/*
 * Adds a collect/uncollect toggle for one song list on top of MusicListFragment. onCreate obtains
 * the CollectSongListViewModel, onViewCreated sets the title and routes the top bar's collect
 * click to clickCollect, and onFragmentFirstVisible requests the current status. Two flows
 * collected while started then set mIsCollect, refresh the view through updateCollectView and
 * reopen the mCanCollect gate. mSongListInfo is lateinit, so it must be assigned before
 * onViewCreated or first visibility runs.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.viewmodel.collect.CollectSongListViewModel
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.viewmodle.MusicListType
import events.EventBus
import kotlinx.coroutines.launch
import listener.QukuItemListener
import x.ThemeColors
import app.stats3.StatReporter
import app.display2.ToastUtils as ToastUtil
import app.user2.UserManager

abstract class BaseSongListListFragment(musicListType: MusicListType = MusicListType.DEFAULT) : MusicListFragment(musicListType) {
    /**
     * Gate against overlapping requests: cleared when a request is sent, and set again when a
     * status arrives or a collect result stops loading.
     */
    protected var mCanCollect = true
    /**
     * Current collected state; it decides which request type clickCollect sends and which toast a
     * result shows.
     */
    private var mIsCollect = true
    lateinit var mSongListInfo: SongListInfo
    var mAutoPlay = false
    private lateinit var mCollectSongListModel: CollectSongListViewModel

    companion object {
        private const val TAG = "BaseSongListListFragment"
    }

    fun clickCollect() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.postShow(getString(R.string.tip_no_network))
            return
        }
        // Checks run in order: network, then login, then the in-flight gate. A failed check stops
        // with a toast or the login dialog and sends nothing.
        if (!UserManager.isLoginPending()) {
            DialogUtils.showLoginIfNeeded()
            return
        }
        if (mCanCollect) {
            mCanCollect = false
            // Type 2 is sent when the list is currently collected, 1 otherwise.
            val type = if (mIsCollect) 2 else 1
            mCollectSongListModel.fetchToCollectSongList(mSongListInfo, type)
        } else {
            // A request is still pending, so the click only shows a loading toast.
            ToastUtil.postShow(getString(R.string.operation_loading))
        }
    }

    override fun observeStateWhenStart() {
        super.observeStateWhenStart()
        viewLifecycleScope?.launchWhenStarted {
            launch {
                mCollectSongListModel.getCollectStatusFlow().collect {
                    // A missing payload counts as not collected.
                    if (it.data == null) {
                        mCanCollect = true
                        mIsCollect = false
                        updateCollectView(mIsCollect)
                    } else {
                        // Any message other than this literal, including a null message, marks the
                        // list as collected.
                        mIsCollect = "未收藏" != it.data?.message
                        updateCollectView(mIsCollect)
                        mCanCollect = true
                    }
                }
            }
            launch {
                mCollectSongListModel.collectEventFlow.collect {
                    // Loading emissions are ignored; the gate reopens only on a final result.
                    if (!it.isLoading) {
                        mCanCollect = true
                        if (mIsCollect) {
                            // On success the state flips; on failure it is kept, so a failed
                            // uncollect leaves mIsCollect true. Only successes notify the observer
                            // and log the stat.
                            if (it.data == true) {
                                mIsCollect = false
                                updateCollectView(mIsCollect)
                                ToastUtil.postShow(getString(R.string.cancel_collect_succe))
                                sendCollectMessage()
                                sendCollectSongListLog(false)
                            } else {
                                mIsCollect = true
                                updateCollectView(mIsCollect)
                                ToastUtil.postShow(getString(R.string.cancel_collect_fail))
                            }
                        } else {
                            if (it.data == true) {
                                mIsCollect = true
                                updateCollectView(mIsCollect)
                                ToastUtil.postShow(getString(R.string.collect_succe))
                                sendCollectMessage()
                                sendCollectSongListLog(true)
                            } else {
                                mIsCollect = false
                                updateCollectView(mIsCollect)
                                ToastUtil.postShow(getString(R.string.collect_fail))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = CollectSongListViewModel.createFactory()
        // Scoped to this fragment's own viewModelStore, so the view model is not shared with other
        // fragments.
        mCollectSongListModel = ViewModelProvider(viewModelStore, factory).get(CollectSongListViewModel::class.java)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        mCollectSongListModel.fetchCollectStatus(mSongListInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(mSongListInfo.name)
        getTopBar()?.setCollectListener(object : KwTopView.OnCollectClickListener {
            override fun onCollectClick() {
                clickCollect()
            }
        })
    }

    fun sendCollectMessage() {
        // Registers a callback on the event bus under ThemeColors.instance.getToken1(). When
        // called, it passes the song list and the already-updated mIsCollect to the observer, if
        // one is set.
        EventBus.getInstance().subscribe(ThemeColors.instance.getToken1(), object : EventBus.TypedCallback<QukuItemListener?>() {
            override fun call() {
                if (observer != null) {
                    observer!!.onItemChanged(mSongListInfo, mIsCollect)
                }
            }
        })
    }

    private fun sendCollectSongListLog(isCollect: Boolean) {
        // Reports the new collect state with this page's id and generated path.
        StatReporter.logSongListLike(isCollect, mSongListInfo, pageId, pagePath.generatePath())
    }
}
