/*
 * Runs a lightweight mode screen that shows a billboard song list and a search box with its own
 * result list, and plays allowed songs through BasicModePlayHelper. onCreate wires everything in
 * order: play-state callback, day/night collection, views, then the view model, whose two flows
 * feed the two adapters. Typing fires a search on every non-empty edit, and play-state changes
 * redraw only the affected rows. Songs the filter rejects get a toast, while a tap that resolves
 * to no song opens the privacy dialog. Agreeing there hands the intent to MainActivity and
 * finishes this screen.
 */
package cn.zenrevik.autolite.basic

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config2.AppConfigHolder
import display2.AppServices
import display.InsetsListener
import model.InsetsPair
import app.display2.ToastUtils
import display2.ViewStyleHelper
import app.player.BasicModeMusicAdapter
import app.player.BasicModePlayHelper
import app.privacy2.PrivacyPolicyDialog
import app.privacy2.PrivacyTaskQueue
import app.stats3.AppLaunchSpeedReporter
import app.ui2.copyIntentData
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.basic.player.BasicModePlayState
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.BaseActivity
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.NetworkStateUtil
import identity.BasicModeIdentity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import filter.BasicModeFilter
import skin2.ResourceHelper
import logging.Logger2

class BasicModeActivity : BaseActivity() {

    // region View 引用：统一使用 findViewById 获取，不使用视图绑定

    private var emptyView: View? = null
    /**
     * Shown by the text watcher only while the search box holds text, and hidden again when it
     * empties or is tapped.
     */
    private var clearIcon: ImageView? = null
    private var titleText: TextView? = null
    private var divider: View? = null
    private var searchButton: TextView? = null
    private var perfectModeButton: TextView? = null
    private var searchIcon: ImageView? = null

    private var billboardList: RecyclerView? = null
    private var searchResultList: RecyclerView? = null

    private var billboardAdapter: BasicModeMusicAdapter? = null
    private var searchAdapter: BasicModeMusicAdapter? = null

    private lateinit var viewModel: BasicModeViewModel

    /**
     * Only the billboard collector is kept so releaseResources can cancel it; the search-results
     * collector is not stored and ends with lifecycleScope.
     */
    private var prepareJob: Job? = null

    private var searchInput: EditText? = null

    /**
     * Reused by dispatchTouchEvent for every ACTION_DOWN, so no Rect is allocated per touch.
     */
    private val rect = Rect()

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_activity_main)

        // Registered before any list exists; refreshItemState reaches the lists and adapters only
        // through safe calls, so an early callback does nothing.
        observePlayState()

        DayNightModMgr.restoreSavedMode()
        // repeatOnLifecycle restarts the collection each time the screen resumes and stops it on
        // pause, so appearance updates only run while visible.
        lifecycleScope.launch {
            this@BasicModeActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DayNightModMgr.getModeSharedFlow().collectLatest {
                    ImmersiveUtils.updateAppearance()
                }
            }
        }

        findViewById<View>(R.id.perfectModeButton).setOnClickListener(::onPerfectModeClicked)
        findViewById<View>(R.id.searchButton).setOnClickListener(::onSearchClicked)
        initBillboardList()
        initSearchViews()
        // prepareObserver assigns the lateinit viewModel, so requestBillBoardMusic must stay after
        // it or it throws UninitializedPropertyAccessException.
        prepareObserver()
        viewModel.requestBillBoardMusic()

        // Registered on the application rather than the activity, so it must be unregistered in
        // onDestroy to avoid keeping this activity alive.
        KwApp.getInstance().registerComponentCallbacks(configCallbacks)
        setupWindowInsets()
        // Initial colours come from the skin manager; later switches arrive through
        // configCallbacks.
        applyTheme(KwSkinManager.isNightMode())
    }

    private fun onPerfectModeClicked(view: View) {
        Logger2.i(TAG, "[try2PerfectMode] onClickPerfectMode")
        tryPerfectMode()
    }

    private fun onSearchClicked(view: View) {
        // A missing input view also counts as empty, because isNullOrEmpty is true for a null
        // text.
        if (searchInput?.text.isNullOrEmpty()) {
            ToastUtils.postShow("请输入搜索内容")
            return
        }
        doSearch(searchInput?.text.toString())
    }

    private val configCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            // Masks out everything but the night bits; any value other than UI_MODE_NIGHT_YES,
            // including UNDEFINED, themes the screen for day.
            val nightModeFlags = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val nightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
            applyTheme(nightMode)
            // Only the undefined case resets the search box, and onConfigurationChanged below does
            // the same for the activity's own configuration.
            if (nightModeFlags != Configuration.UI_MODE_NIGHT_NO && nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
                clearSearchInput()
                hideSoftKeyboard()
            }
        }

        override fun onLowMemory() {

        }
    }

    override fun onDestroy() {
        // Paired with setDestroyed(false) in tryPerfectMode, telling the dialog this host is gone.
        PrivacyPolicyDialog.instance.markDestroyed()
        KwApp.getInstance().unregisterComponentCallbacks(configCallbacks)
        // Runs before super.onDestroy so viewModel and the helper are released while the activity
        // is still valid.
        releaseResources()
        super.onDestroy()
    }

    private fun initBillboardList() {
        emptyView = findViewById(R.id.emptyView)
        titleText = findViewById(R.id.text_title)
        billboardList = findViewById(R.id.music_list)
        billboardList?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // The listener property is initialised at construction, so it already exists when
            // onCreate reaches here.
            billboardAdapter = BasicModeMusicAdapter(billboardClickListener)
            it.adapter = billboardAdapter
        }
    }

    private fun initAppServices() {
        AppServices.init()
    }

    private fun prepareObserver() {
        // App services are initialised before the view model is created.
        initAppServices()
        viewModel = ViewModelProvider(this).get(BasicModeViewModel::class.java)
        prepareJob = lifecycleScope.launch {
            // collectLatest drops any unfinished handling of an older list when a newer one
            // arrives.
            viewModel.musicList.collectLatest { list ->
                billboardAdapter?.setData(list)
            }
        }
        lifecycleScope.launch {
            viewModel.searchResults.collectLatest { list ->
                searchAdapter?.setData(list)
            }
        }
    }

    private fun initSearchViews() {
        divider = findViewById(R.id.divider)

        clearIcon = findViewById(R.id.iv_search_clear)
        clearIcon?.let {
            // Hides the icon, empties the box (which returns the hint view) and closes the
            // keyboard.
            it.setOnClickListener { view ->
                clearIcon?.visibility = View.GONE
                clearSearchInput()
                hideSoftKeyboard()
            }
        }

        searchInput = findViewById(R.id.searchInput)
        // The watcher is attached before clearSearchInput below; its empty-text branch does not
        // touch viewModel, so the setText("") it triggers is harmless before prepareObserver runs.
        searchInput?.addTextChangedListener(searchTextWatcher)
        // A touch on the box swaps the hint for the result list.
        searchInput?.setOnTouchListener(searchTouchListener)

        searchButton = findViewById(R.id.searchButton)

        // The search itself is started by the text watcher; this handler only validates the text
        // or clears a box that has no results.
        searchInput?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                if (TextUtils.isEmpty(v.text.toString())) {
                    ToastUtils.postShow("请输入搜索内容")
                } else {
                    clearSearchIfEmpty()
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearSearchIfEmpty()
            }
            // Returning false leaves the IME's default handling of the action in place.
            false
        }
        perfectModeButton = findViewById(R.id.perfectModeButton)

        searchResultList = findViewById(R.id.search_result_list)
        searchResultList?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Tagged SEARCH so refreshItemState can tell which list the current playback came
            // from.
            searchAdapter = BasicModeMusicAdapter(searchClickListener, BasicModeMusicPlayType.SEARCH)
            it.adapter = searchAdapter
        }

        searchIcon = findViewById(R.id.searchIcon)
        // Starts with an empty box, the hint visible, the result list hidden and no keyboard.
        clearSearchInput()
        hideSoftKeyboard()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onSearchTouch(view: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            emptyView?.visibility = View.GONE
            searchResultList?.visibility = View.VISIBLE
        }
        // Returning false lets the EditText still take focus and place the cursor.
        return false
    }

    // region 播放状态监听 API 播放状态变化
    private fun observePlayState() {
        // Switched off again in onPrivacyAgreed when the user moves to the full mode.
        BasicModeIdentity.setEnabled(true)
        BasicModePlayHelper.init(this)
        // Only PLAYING and STOP redraw rows; every other state is ignored.
        BasicModePlayHelper.setStateCallback {
            when (it) {
                BasicModePlayState.PLAYING -> {
                    refreshPlayingPositions()
                }

                BasicModePlayState.STOP -> {
                    refreshPlayingPositions()
                }

                else -> {}
            }
        }
    }

    private fun refreshPlayingPositions() {
        // Both the previous and the current index are redrawn so the old row loses its playing
        // mark and the new one gains it.
        refreshItemState(BasicModePlayHelper.getLastIndex())
        refreshItemState(BasicModePlayHelper.getCurrentIndex())
    }

    private fun refreshItemState(i: Int) {
        // A negative index means no such song, so nothing is refreshed.
        if (i < 0) return
        val playingType = BasicModePlayHelper.getPlayType()
        if (playingType == BasicModeMusicPlayType.SEARCH) {
            // Only a row on screen has a holder; off-screen rows pick up the state when they are
            // rebound.
            val holder = searchResultList?.findViewHolderForAdapterPosition(i)
            if (holder is BasicModeMusicViewHolder) {
                holder.updatePlayState(i)
            }
            // The other list is rebound in full so a row there that still shows as playing is
            // cleared. For example, playing search index 3 updates search row 3 and rebinds the
            // whole billboard.
            billboardAdapter?.notifyDataSetChanged()
        }
        if (playingType == BasicModeMusicPlayType.BILLBOARD) {
            val holder = billboardList?.findViewHolderForAdapterPosition(i)
            if (holder is BasicModeMusicViewHolder) {
                holder.updatePlayState(i)
            }
            searchAdapter?.notifyDataSetChanged()
        }

    }

    // endregion

    private fun setupWindowInsets() {
        val contentView = window.decorView
        val start = SystemClock.elapsedRealtime()

        // Each inset dispatch stores the insets in ImmersiveUtils and pads the root view by them,
        // so content stays clear of the system bars; the insets are returned unchanged.
        ImmersiveUtils.setInsetsListener(contentView, object : InsetsListener {
            override fun onApplyInsets(
                view: View,
                insets: InsetsPair
            ): InsetsPair {
                ImmersiveUtils.onInsetsChanged(insets)
                findViewById<View>(R.id.root).setPadding(
                    ImmersiveUtils.getLeftInset(),
                    ImmersiveUtils.getTopInset(),
                    ImmersiveUtils.getRightInset(),
                    ImmersiveUtils.getBottomInset()
                )
                Logger2.debug(
                    TAG,
                    "setOnWindowInsetsListener() time: " + (SystemClock.elapsedRealtime() - start)
                )
                return insets
            }
        })
        // Asks for a first dispatch so the padding, and any waiter in runWhenInsetsReady, gets
        // values without waiting for a later layout.
        contentView.requestApplyInsets()
    }

    private fun releaseResources() {
        // viewModel is lateinit but always assigned in onCreate, which runs before onDestroy.
        viewModel.cancelSearch()
        prepareJob?.cancel()
        prepareJob = null
        BasicModePlayHelper.release()
        searchInput?.removeTextChangedListener(searchTextWatcher)
    }

    private fun clearSearchIfEmpty() {
        // The result list is cleared only when there is no adapter, no data, or an empty list;
        // existing results are kept, and the keyboard is closed either way.
        val data = searchAdapter?.getData()
        if (searchAdapter == null || data == null) {
            clearSearchInput()
        } else {
            if (data.isEmpty()) {
                clearSearchInput()
            }
        }
        hideSoftKeyboard()
    }

    private fun clearSearchInput() {
        // setText("") fires the watcher's empty branch, which also hides the clear icon; the
        // visibility and data resets below repeat that branch.
        searchInput?.setText("")
        searchInput?.clearFocus()
        searchAdapter?.setData(ArrayList<Music>())
        emptyView?.visibility = View.VISIBLE
        searchResultList?.visibility = View.GONE
    }

    private fun hideSoftKeyboard() {
        // imgr is non-null only when searchInput was non-null at the let, which the !! on the next
        // line relies on.
        val imgr = searchInput?.let { getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager }
        imgr?.hideSoftInputFromWindow(searchInput!!.windowToken, 0)
    }

    private fun applyTheme(night: Boolean) {
        // Each colour pair is chosen by the night flag, e.g. night=true uses
        // basic_kw_main_color_night for the root background.
        ViewStyleHelper.setBackgroundColor(
            ResourceHelper.getColor(if (night) R.color.basic_kw_main_color_night else R.color.basic_kw_main_color),
            findViewById<View>(R.id.root)
        )
        ViewStyleHelper.setTextColor(
            ResourceHelper.getColor(if (night) R.color.basic_common_text_night else R.color.basic_common_text),
            titleText
        )

        divider?.let {
            it.backgroundTintList = ColorStateList.valueOf(
                ResourceHelper.getColor(
                    if (night) R.color.basic_line_night else R.color.basic_line
                )
            )
        }
        ViewStyleHelper.setTextColor(
            ResourceHelper.getColor(if (night) R.color.basic_common_text_night else R.color.basic_common_text),
            searchInput
        )
        ViewStyleHelper.setHintTextColor(
            ResourceHelper.getColor(if (night) R.color.basic_common_hint_night else R.color.basic_common_hint),
            searchInput
        )

        // Icons are tinted only at night; by day the filter is removed so the drawables show their
        // own colours.
        if (night) {
            searchIcon?.setColorFilter(ResourceHelper.getColor(R.color.basic_common_text_night))
            clearIcon?.setColorFilter(ResourceHelper.getColor(R.color.basic_common_text_night))
        } else {
            searchIcon?.clearColorFilter()
            clearIcon?.clearColorFilter()
        }
        // 刷新列表中已创建的条目
        billboardAdapter?.notifyDataSetChanged()
        searchAdapter?.notifyDataSetChanged()
    }

    // region 播放 API play
    private fun onSearchItemClick(view: View) {
        // Layout position, or -1 when the list is missing; a null song from the adapter takes the
        // tryPerfectMode branch.
        val position = searchResultList?.getChildLayoutPosition(view) ?: -1
        searchAdapter?.getMusic(position)?.let { music ->
            if (BasicModeFilter.matches(music) && music.isStar != 1) {
                // Tapping the song that is already playing pauses it instead of restarting it.
                if (BasicModePlayHelper.isPlayingMusic(music)) {
                    BasicModePlayHelper.pause()
                } else {
                    // The whole result list is handed over with the tapped index, so playback
                    // continues through the results.
                    BasicModePlayHelper.playList(searchAdapter?.getData(), position, BasicModeMusicPlayType.SEARCH)
                }
            } else {
                ToastUtils.postShow("该资源需要进入完整功能模式后播放")
            }
        } ?: tryPerfectMode()
    }

    private fun onBillboardItemClick(view: View) {
        val position = billboardList?.getChildLayoutPosition(view) ?: -1
        billboardAdapter?.getMusic(position)?.let { music ->
            if (BasicModeFilter.matches(music)) {
                if (BasicModePlayHelper.isPlayingMusic(music)) {
                    BasicModePlayHelper.pause()
                } else {
                    BasicModePlayHelper.playList(
                        billboardAdapter?.getData(),
                        position
                    )
                }
            } else {
                ToastUtils.postShow("该歌曲需要进入完整功能模式后播放")
            }
        } ?: let {
            Logger2.i(TAG, "[OnClickListener] music list position: $position, null try2PerfectMode")
            tryPerfectMode()
        }
    }

    private fun doSearch(searchKey: String) {
        Logger2.event(TAG, "[onClickSearch] key: $searchKey")
        // Without a network a toast is shown and the view model is never asked.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.postShow("网络连接失败，请检查网络或wifi设置")
            return
        }
        viewModel.doSearch(searchKey)
    }


    // endregion

    // region 事件监听器 listener
    private val billboardClickListener = View.OnClickListener {
        onBillboardItemClick(it)
    }

    private val searchClickListener = View.OnClickListener {
        onSearchItemClick(it)
    }

    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null editable only hides the clear icon.
            s?.let {
                // An emptied box restores the hint view and clears the old results without
                // searching.
                if (TextUtils.isEmpty(it)) {
                    clearIcon?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                    searchResultList?.visibility = View.GONE
                    searchAdapter?.setData(ArrayList<Music>())
                    return
                }
                clearIcon?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                searchResultList?.visibility = View.VISIBLE
                // Without a network the result list stays visible but no request is made and no
                // toast is shown.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    Logger2.i(TAG, "[afterTextChanged] searchKey: $s, no network")
                    return
                }
                // Runs on every non-empty edit, so typing "abc" asks for three searches in a row.
                viewModel.doSearch(it.toString())
            } ?: let {
                clearIcon?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val searchTouchListener = View.OnTouchListener { view, event ->
        onSearchTouch(view, event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // With no focused view the touch is passed on unchanged.
        val view = currentFocus ?: return super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (view is EditText) {
                try {
                    // The field's visible bounds are compared with the touch's raw position. For
                    // example, bounds (0,100)-(600,180) and a tap at (300,400) lie apart, so the
                    // keyboard is hidden.
                    view.getGlobalVisibleRect(rect)
                    val x = ev.rawX.toInt()
                    val y = ev.rawY.toInt()
                    if (!rect.contains(x, y)) {
                        hideSoftKeyboard()
                    }
                } catch (e: Exception) {
                    Logger2.i(TAG, "interceptEditText error ${e.message}")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val nightModeFlags = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Theme changes are handled by configCallbacks; this override only resets the search box
        // when the night bits are undefined.
        if (nightModeFlags != Configuration.UI_MODE_NIGHT_NO && nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
            clearSearchInput()
            hideSoftKeyboard()
        }
    }

    // endregion

    // region 事件回调

    private fun tryPerfectMode() {
        Logger2.i(TAG, "[try2PerfectMode]")
        PrivacyPolicyDialog.instance.run {
            // Clears the mark set by markDestroyed so the dialog may be shown for this activity.
            setDestroyed(false)
            showPrivacyDialogIfNeeded(this@BasicModeActivity,
                object : PrivacyPolicyDialog.PrivacyPolicyCallback {
                    override fun onAgreed() {
                        AppLaunchSpeedReporter.recordPermissionCost()
                        Logger2.event(TAG, "AppPrivacyPolicy onAgree")
                        // The order is fixed: basic-mode identity off, queued tasks run, then
                        // navigation; declining only logs and stays on this screen.
                        onPrivacyAgreed()
                        PrivacyTaskQueue.instance.runPendingTasks()
                        onPrivacyPolicyChecked()
                    }

                    override fun onDeclined() {
                        Logger2.event(TAG, "AppPrivacyPolicy onDisAgree")
                    }
                }
            )
        }
    }

    private fun onPrivacyAgreed() {
        BasicModeIdentity.setEnabled(false)
    }

    private fun onPrivacyPolicyChecked() {
        Logger2.event(TAG, "onPrivacyPolicyChecked")
        // Navigation waits for the first insets, which setupWindowInsets records, when none are
        // known yet.
        if (ImmersiveUtils.hasInsets()) {
            jumpToMain()
            Logger2.event(TAG, "onPrivacyPolicyChecked jump2Main")
        } else {
            ImmersiveUtils.runWhenInsetsReady {
                jumpToMain()
                Logger2.event(TAG, "onPrivacyPolicyChecked jump2Main")
            }
        }
    }

    private fun jumpToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // The new intent carries over this activity's intent data before launching, and finish
        // removes basic mode from the back stack.
        copyIntentData(intent)
        AppConfigHolder.launch(this, intent)
        finish()
    }
    // endregion

    companion object {
        private const val TAG = "BasicModeActivity"
    }
}
