/*
 * Shows the download manager's task list, where tapping a row pauses or resumes that task and a
 * second item action deletes it. loadData fetches the tasks, caches the list in downloadTasks, and
 * either shows the empty state or gives the adapter a copy. Two event listeners keep the list
 * current. They are registered in onViewCreated and unregistered in onDestroyView. A
 * "download.finish" list sync, a task-add result or a finished or unknown task causes a full
 * reload. Progress or state changes of other tasks refresh only one row, found by its index in the
 * cached list, so that cache must match the adapter's rows.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.DownloadListAdapter
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.ViewStateController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.mod.download.DownloadState
import app.display2.ResultMapper
import app.display2.ScreenUtil
import app.display2.ToastUtils
import app.display2.ViewVisibilityHelper
import download.DownloadTask
import events.EventKind
import events.Listener as EventObserver
import listener.DefaultListener
import app.listener2.NoOpOnlineListener
import logging.Logger2
import player.PlayerManager
import app.ui.MarginUtil
import app.ui.util.ObservableUtils
import observer.PlayListObserver
import app.user.UserInfoHelper

/**
 * 下载中
 */
class DownloadingMusicListFragment : PagingFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: DownloadListAdapter? = null
    private var downloadTasks: List<DownloadTask>? = null
    private var emptyView: ViewStateController? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent returns the view unattached, but the layout params on the
        // layout's root element are ignored.
        return inflater.inflate(R.layout.fragment_common_download, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides a view looked up by a raw resource id instead of an R constant.
        ViewVisibilityHelper.setVisibility(View.GONE, view.findViewById(2131231054))

        // When ScreenUtil reports the player-visible state, the title gets the x28 margin through
        // MarginUtil.
        if (ScreenUtil.isPlayerVisibleState()) {
            view.findViewById<View>(R.id.tv_title)?.let {
                MarginUtil.setMargins(it, -1, R.dimen.x28)
            }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recycleview)?.apply {
            // Inside apply this reads the RecyclerView's context, not the fragment's.
            val context = context
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // Inside apply, adapter means the RecyclerView property, so also is what stores the
            // same instance in the fragment's field.
            adapter = DownloadListAdapter(context).also {
                this@DownloadingMusicListFragment.adapter = it
            }
        }

        // Two separate listeners: TaskClickListener toggles pause and start, while the object
        // below deletes.
        adapter?.setItemClickListener(TaskClickListener())
        adapter?.setListener(object : DownloadListAdapter.ItemClickListener {
            override fun onItemClick(element: DownloadListAdapter, position: Int) {
                // 删除任务
                element.getItem(position)?.let {
                    // The list is reloaded only after a successful delete. A failed delete keeps
                    // the current rows and only shows a toast.
                    if (PlayerManager.getDownloadMgr().deleteTask(it)) {
                        loadData()
                        ToastUtils.postShow("已删除")
                    } else {
                        ToastUtils.postShow("删除失败")
                    }
                    Logger2.log( "DownloadingMusicListFragment", "onTaskDelete deleteTask")
                }
            }
        })

        emptyView = ViewStateController(view)

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        ObservableUtils.registerObservables(observables)
        loadData()
    }

    private fun showEmptyState() {
        emptyView?.showEmpty(ResultMapper.emptyStatus, "歌曲")
    }

    override fun getCurrentPageCount():Int {
        // Always returns -1. refreshData and loadMoreData are empty, so paging triggers do nothing
        // on this page.
        return -1
    }

    private val downloadListener: NoOpOnlineListener = object : NoOpOnlineListener() {

        override fun onListSynced(listName: String?, musicList: List<Music>?, otherMusicList: List<Music>?) {
            Logger2.log( "DownloadingMusicListFragment", "listName:$listName")
            // Any other list name is only logged.
            if (listName == "download.finish") {
                // 下载完成，刷新列表
                loadData()
            }
        }
    }

    private val taskListener: PlayListObserver = object : DefaultListener() {
        override fun onMusicPlayed(music: Music?, playResult: Int, msg: String?) {
            // Only playResult -2 and 0 are handled. Every other value is ignored.
            when (playResult) {
                -2 -> {
                    // 如果任务已经下载完成，则删除任务
                    findTaskFor(music)?.let {
                        // The task is matched by rid in the cached list. If no cached task
                        // matches, nothing is deleted or reloaded.
                        PlayerManager.getDownloadMgr().deleteTask(it)
                        loadData()
                        Logger2.log( "DownloadingMusicListFragment", "OnTaskAddResult 删除已经下载完成的任务：" + it.music?.name)
                    }
                    Logger2.log( "DownloadingMusicListFragment", "OnTaskAddResult CODE_TASK_DOWNLOADED")
                }
                0 -> {
                    // 添加成功
                    loadData()
                    Logger2.log( "DownloadingMusicListFragment", "OnTaskAddResult CODE_SUCCESS")
                }
            }
        }

        override fun onListAdded(task: DownloadTask?) {
            // A null task or one at percent 1 or more triggers a full reload. Otherwise only its
            // row is refreshed with payload 0.
            if (task == null || task.percent >= 1f) {
                loadData()
            } else {
                refreshTaskItem(task, 0)
            }
        }

        override fun onPlayListChanged(task: DownloadTask?) {
            // State is compared by identity. Rows of unfinished tasks get payload 1, which the
            // adapter can tell apart from the progress payload 0.
            if (task == null || task.state === DownloadState.Finished) {
                loadData()
            } else {
                refreshTaskItem(task, 1)
            }
            Logger2.log( "DownloadingMusicListFragment", "OnStateChanged:" + task?.state)
        }
    }

    private fun loadData() {
        val tasks = PlayerManager.getDownloadMgr().getTasks()
        downloadTasks = tasks

        // A null or empty list shows the empty state without calling setItems, so the adapter
        // keeps whatever items it had before.
        if (tasks != null) {
            if (tasks.isEmpty()) {
                showEmptyState()
            } else {
                emptyView?.hideAll()
                // The adapter gets a copy, while downloadTasks keeps the manager's list used for
                // indexOf and rid lookups.
                adapter?.setItems(tasks.toList())
            }
        } else {
            showEmptyState()
        }
    }

    private fun findTaskFor(music: Music?): DownloadTask? {
        return music?.let {
            downloadTasks?.find { item -> item.music?.rid == it.rid }
        }
    }

    private fun refreshTaskItem(task: DownloadTask?, type: Int) {
        task?.let {
            downloadTasks?.let { tasks ->
                val index = tasks.indexOf(task)
                // indexOf uses equals against the cached list. A task not found there gives -1 and
                // no row is refreshed.
                if (index >= 0) {
                    adapter?.notifyItemChanged(index, type)
                }
            } ?: Logger2.log( "DownloadingMusicListFragment", "refreshItem downloadTasks is null")
        }
    }

    private class TaskClickListener : KwListAdapter.OnItemClickListener<DownloadTask, DownloadListAdapter.DownloadViewHolder> {
        override fun onItemClick(adapter: KwListAdapter<DownloadTask, DownloadListAdapter.DownloadViewHolder>, position: Int) {
            // 暂停/开始任务
            val task = adapter.getItem(position)
            task?.let { downloadTask ->
                val status = downloadTask.state
                // Paused or Failed tasks are started. Any other state, including null, is paused.
                if (status === DownloadState.Paused || status === DownloadState.Failed) {
                    // 任务状态为暂停或失败，开始任务
                    if (NetworkStateUtil.isNetworkAvailable()) {
                        // The task starts only when isLoginPending returns true. Otherwise the
                        // login dialog is shown and the task stays as it is.
                        if(UserInfoHelper.isLoginPending()) {
                            // The second argument to startTask is passed as true.
                            PlayerManager.getDownloadMgr().startTask(downloadTask, true)
                            Logger2.log( "DownloadingMusicListFragment", "onItemClick startTask")
                        } else {
                            DialogUtils.showLoginIfNeeded()
                        }
                    } else {
                        ToastUtils.postShow("没有网络，请检查网络或WiFi设置")
                    }
                } else {
                    // 任务状态为开始状态，暂停任务
                    PlayerManager.getDownloadMgr().pauseTask(downloadTask)
                    Logger2.log( "DownloadingMusicListFragment", "onItemClick pauseTask")
                }
            }
        }
    }

    override fun refreshData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        ObservableUtils.unregisterObservables(observables)
    }

    /**
     * Lazy, so register and unregister receive the same list holding the same two listener
     * instances.
     */
    private val observables: List<Pair<EventKind, EventObserver>> by lazy {
        listOf(
                EventKind.LIST_SYNC to downloadListener,
                EventKind.DOWNLOAD_TASK to taskListener
        )
    }

    override fun loadMoreData() {

    }

    companion object Launcher
}
