/*
 * Runs a search screen with a preview area and a result area. The preview area shows hot-word and
 * history labels, and the result area holds a three-page ViewPager of music, song-list and artist
 * result fragments. Each edit of the text stores the trimmed keyword in the view model and may
 * request suggestions, which come back through associationStateFlow into a dropdown list. The
 * search key, the search button, a label tap, a suggestion tap or deep-link arguments all call
 * doSearch, which pushes a SearchKey into the view model. The searchState collector then calls
 * updateTabView, which builds the pager the first time or hands the new keyword to the existing
 * pages.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.activity.addCallback
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwLinearLayoutManager
import cn.zenrevik.autolite.uilib.LabelsView
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.autolite.util.SearchBackDoorUtils
import cn.zenrevik.autolite.viewmodel.search.SearchViewModel
import cn.zenrevik.base.log.SearchFrom
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.base.util.KeyboardUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.SearchHistory
import cn.zenrevik.pay.viewmodle.MusicListType
import cn.zenrevik.statistics.SourceType

import app.ui.list.BaseFragmentStatePagerAdapter
import app.ui.list.SearchHighlightAdapter
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.display2.ScreenResolution
import app.display2.SearchKeywordUtil
import app.display2.ToastUtils
import logging.Logger
import logging.SearchLog
import app.pay.SongListPayController
import player.PlayerManager
import app.servicelog.LogReporter
import search.SearchKey
import app.skin3.Skinnable
import app.stats3.StatReporter

import kotlinx.coroutines.launch

@KwDeepLink
class HomeSearchFragment : BaseFragment(), Skinnable {
    /**
     * Built from this fragment's own viewModelStore, so the view model is scoped to this fragment.
     * It holds the keyword, the hot words, the suggestions and the search state.
     */
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Set by the pager adapter when it creates a page, and cleared by destroyItem,
     * destroySearchResult and onDestroyView. When all three are null, updateTabView builds a new
     * adapter instead of updating the existing pages.
     */
    private var fragMusic: SearchResultMusicFragment? = null
    private var fragSongList: SearchResultSongListFragment? = null
    private var fragArtist: SearchResultArtistFragment? = null

    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * The pager adapter reads these four fields only when it creates a page, so they must hold the
     * latest search before a page is built.
     */
    private var tab = MUSIC_TAB
    private var autoPlay = false
    private var keyWord: String? = null
    private var searchFrom: SearchFrom? = null
    private var payController: SongListPayController? = null

    private var indicator: KwIndicator? = null
    private var searchPreview: View? = null
    private var searchResult: View? = null
    var searchEdit: EditText? = null
    var hotWordsLabels: LabelsView? = null
    private var historyWordsLabels: LabelsView? = null
    private var searchHistoryTitle: View? = null
    private var searchClear: View? = null
    private var flAssociation: View? = null
    private var rvAssociation: RecyclerView? = null
    private var associationtAdapter: SearchHighlightAdapter? = null

    /**
     * The history list that the history labels last showed. deleteHistory finds an entry by the
     * label position, so this list must match what historyWordsLabels displays.
     */
    private var searchHistoryLabels: List<String>? = null

    /**
     * The order of the titles follows MUSIC_TAB, SONG_LIST_TAB and ARTIST_TAB. The size sets the
     * page count, the offscreen limit and the range of valid tabs.
     */
    val titles: List<String> = listOf("歌曲", "歌单", "歌手")

    /**
     * Holds the untrimmed text from the last afterTextChanged call. A suggestion tap stores it as
     * the query in tipLogInfo.
     */
    private var curEditTxt: String? = null
    /**
     * While this is false, the next text change that alters the keyword still stores it in the
     * view model but skips the suggestion fetch, and then the flag goes back to true.
     */
    private var isCanShowAssociation = true
    /**
     * Filled in when a suggestion is tapped. It is sent to logSearchTips only for suggestion
     * searches.
     */
    private var tipLogInfo: SearchLog? = null
    private val fragmentFlag = 3
    private var isInputActive = false  // 是否正在输入或刚输入完成，用于 IME 面板自动恢复焦点
    /**
     * Set when getPagePath added a scheme to the path for a deep-link open, so that a later call
     * strips the scheme off again.
     */
    private var needResetPath = false

    /**
     * The fragment never adds entries to this map, so each reportEvent call in doSearch sends an
     * empty map.
     */
    private val logParams: Map<String, String> by lazy {
        mutableMapOf<String, String>()
    }


    override fun getPageId(): String {
        return "Search"
    }

    /**
     * When checkFragmentDeepLink reports a deep-link open, each call runs the stored path through
     * addSchemeToSourceType and sets needResetPath. The first later call where the check fails
     * runs it through removeSchemeFromSourceType and clears the flag. If the field is null, a
     * fresh root path is returned.
     */
    private var pagePath: SourceType? = SourceType.makeSourceTypeWithRoot().appendChild("搜索页")
    override fun getPagePath(): SourceType {
        val deepLinkHelper = DeepLinkHelper
        if (deepLinkHelper.checkFragmentDeepLink(this, false)) {
            Logger.info(TAG, "[getPagePath]-openByDeepLink")
            needResetPath = true
            this.pagePath = deepLinkHelper.addSchemeToSourceType(this.pagePath)
        } else if (needResetPath) {
            needResetPath = false
            this.pagePath = deepLinkHelper.removeSchemeFromSourceType(this.pagePath)
        }
        return pagePath ?: SourceType.makeSourceTypeWithRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchViewModel = ViewModelProvider(viewModelStore, SearchViewModel.createFactory()
        ).get(SearchViewModel::class.java)
        PlayerManager.getInstance().init()
        // 注册返回键回调
        activity?.let { act ->
            act.onBackPressedDispatcher.addCallback(this, enabled = false) {
            }
        }
        // Hot words are fetched only when the view model reports no association, inside the block
        // that is handed to runOnce.
        searchViewModel.runOnce {
            if (!searchViewModel.hasAssociation()) {
                searchViewModel.fetchSearchHotWords()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Chooses the default layout or the _m variant, and grandland screens also get the _m
        // layout.
        val layoutRes: Int = ScreenResolution.selectResolution(
            R.layout.frag_search_home,
            R.layout.frag_search_home_m,
            grandland = R.layout.frag_search_home_m
        )
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        indicator = view.findViewById(R.id.indicator)
        viewPager = view.findViewById(R.id.view_pager)
        searchPreview = view.findViewById(R.id.search_preview)
        searchResult = view.findViewById(R.id.search_result_main)
        this.searchEdit = view.findViewById(R.id.tv_search)
        this.hotWordsLabels = view.findViewById(R.id.tv_labels)
        // Each history label gets a left margin of widget_16_dip, with 16 as the fallback value
        // passed to getDimensionPixels.
        this.historyWordsLabels = view.findViewById<LabelsView?>(R.id.tv_labels_history)?.apply {
            setItemTextLeftMargin(DimensionUtils.getDimensionPixels(this.context, R.dimen.widget_16_dip, 16))
            setLabelBg(R.drawable.itemview_selector_bg)
        }
        searchHistoryTitle = view.findViewById(R.id.tv_tip)

        view.findViewById<View?>(R.id.delete_history)?.apply {
            setOnClickListener { this@HomeSearchFragment.clearHistory() }
        }
        this.searchClear = view.findViewById(R.id.search_clear)
        this.flAssociation = view.findViewById(R.id.fl_association)
        this.rvAssociation = view.findViewById<RecyclerView?>(R.id.rv_association)?.also {
            it.layoutManager = KwLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        val configHooks = AppConfigHolder.impl
        searchEdit?.apply {
            // A config hook decides whether the edit text takes focus and shows its cursor as soon
            // as the view is created.
            if (configHooks.isSearchAutoFocus()) {
                isCursorVisible = true
                requestFocus()
            }
            // Getting focus marks input as active. The flag is cleared by the layout listener
            // below or by clearSearchResult, and restoreSearchEditFocusIfNeeded reads it.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    isInputActive = true
                }
            }
            // This listener runs on every global layout pass. Once input is active and the
            // keyboard is no longer visible, it clears the flag in a posted task, which runs after
            // the current pass.
            viewTreeObserver.addOnGlobalLayoutListener {
                if (isInputActive && !KeyboardUtils.isKeyboardVisible(searchEdit!!)) {
                    // IME closed: reset the input flag
                    searchEdit?.post {
                        isInputActive = false
                    }
                }
            }
            // IME 回车键触发搜索
            imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            // Either the search IME action or an Enter key event counts as a submit. Empty text
            // only shows a toast. The listener returns true for a submit so the event is consumed,
            // and false otherwise so default handling goes on.
            setOnEditorActionListener { tv, actionId, event ->
                val isEnter =
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                if (isEnter) {
                    if (TextUtils.isEmpty(tv.text.toString())) {
                        ToastUtils.postShow("请输入搜索内容")
                    } else {
                        updateAssociationView(null)
                        // The raw text is passed on. doSearch trims it only to test for emptiness,
                        // so the history and the SearchKey get the untrimmed text. Unlike the
                        // search button, this path does not check the network first.
                        doSearch(tv.text.toString(), SearchFrom.active)
                        KeyboardUtils.registerEditText(searchEdit)
                    }
                    true
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        KeyboardUtils.registerEditText(searchEdit)
                    }
                    false
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Example: the text "abc " trims to "abc". If the view model already holds "abc",
                // no fetch happens and the flag is set back to true. Otherwise "abc" is stored,
                // and suggestions are fetched only if isCanShowAssociation allows it.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        val editStr = s.toString()
                        this@HomeSearchFragment.curEditTxt = editStr
                        if (editStr.isEmpty()) {
                            showSearchClear(false)
                            updateAssociationView(null)
                        } else {
                            showSearchClear(true)
                        }
                        // This value is only written to the log.
                        val isHaveSearchResult = searchViewModel.associationVisible
                        val oldText = searchViewModel.keyword
                        Logger.info(TAG, "afterTextChanged-editStr:$editStr, " + " isHaveSearchResult:$isHaveSearchResult,oldText:$oldText")
                        val newKeyword = editStr.trim()
                        if (newKeyword == oldText) {
                            isCanShowAssociation = true
                            return
                        }
                        searchViewModel.keyword = newKeyword
                        if (isCanShowAssociation) {
                            searchViewModel.fetchSearchAssociation(newKeyword)
                        } else {
                            isCanShowAssociation = true
                        }
                    } else {
                        showSearchClear(false)
                        updateAssociationView(null)
                    }
                }
            })
            if (configHooks.isCustomSelectionMenu()) {
                customSelectionActionModeCallback = SearchActionModeCallback()
            }
        }
        // The config hook gets the edit text after all of its listeners are attached.
        searchEdit?.let { configHooks.setupEditText(it) }

        // updateEditText turns off the suggestion fetch for the setText it makes, so tapping a
        // history label searches at once without opening the dropdown.
        historyWordsLabels?.setOnLabelSelectedListener { label, _, _ ->
            if (label != null) {
                val keyword = SearchKeywordUtil.formatKeyword(label.text?.toString())
                updateEditText(keyword)
                doSearch(keyword, SearchFrom.history)
            }
        }
        // Removes the entry from storage by its position in the cached list. On success,
        // updateHistory reads the storage again and redraws the labels.
        historyWordsLabels?.setOnLabelDeleteListener { _, position ->
            if (this@HomeSearchFragment.deleteHistory(position)) {
                this@HomeSearchFragment.updateHistory()
            }
        }
        hotWordsLabels?.setOnLabelSelectedListener { label, _, _ ->
            if (label != null) {
                val keyword = SearchKeywordUtil.formatKeyword(label.text?.toString())
                updateEditText(keyword)
                doSearch(keyword, SearchFrom.hotword)
            }
        }
        searchClear?.apply {
            setOnClickListener { this@HomeSearchFragment.clearSearchResult() }
        }
        // Formats the text first. Empty text shows one toast and a missing network shows another,
        // and only otherwise does the search run.
        view.findViewById<View?>(R.id.search_txt)?.apply {
            setOnClickListener {
                val edit = searchEdit ?: return@setOnClickListener
                val keyword = SearchKeywordUtil.formatKeyword(edit.text?.toString())
                when {
                    keyword.isEmpty() -> ToastUtils.postShow("请输入搜索内容")
                    !NetworkStateUtil.isNetworkAvailable() -> ToastUtils.postShow("网络连接失败，请检查网络或wifi设置")
                    else -> {
                        updateAssociationView(null)
                        doSearch(keyword, SearchFrom.active)
                        KeyboardUtils.registerEditText(edit)
                    }
                }
            }
        }
        // The observers start only after every view is bound. The deep-link check comes last
        // because it does nothing while searchEdit is null.
        observeHotWordsState()
        this.updateHistory()
        this.initPayController(view)
        this.observeAssociation()
        this.observeSearchResultWhenStart()
        dealDeepLinkIfNeeded()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * associationVisible is set to true by doSearch and to false by clearChildFragment. Here it
     * decides whether the view model's suggestions are cleared.
     */
    override fun onViewModelPreDo() {
        super.onViewModelPreDo()
        if (searchViewModel.associationVisible) {
            searchViewModel.clearAssociation()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.info(TAG, "onSaveInstanceState")
    }

    /**
     * Dropping the child references makes the next updateTabView, which runs on the recreated
     * ViewPager, build a new adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        indicator?.release()
        indicator = null

        fragMusic = null
        fragSongList = null
        fragArtist = null

        payController?.release()
        payController = null
    }

    /**
     * Acts only while the result area is hidden. It resets the result lists but keeps their keys,
     * removes every child fragment and drops the references, so the next search rebuilds the
     * pager.
     */
    fun destroySearchResult() {
        if (!isShowingSearchResult()) {
            resetResultData(false)
            clearChildFragment()
            fragMusic = null
            fragSongList = null
            fragArtist = null
        }
    }

    /**
     * Removes every child fragment in one transaction. commitAllowingStateLoss lets this run even
     * after the state has been saved.
     */
    private fun clearChildFragment() {
        searchViewModel.associationVisible = false
        val fragments = childFragmentManager.fragments
        if (fragments.isEmpty()) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        fragments.forEach {
            if (it != null) {
                transaction.remove(it)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 设置新关键词后跳过关联词查询，直接执行搜索。
     */
    fun doSearchWithNewKey(newKeyword: String) {
        // The setText call runs the text watcher while the flag is false, so the keyword is stored
        // without a suggestion fetch. The search then runs with autoPlay set to true.
        val edit = searchEdit ?: return
        this@HomeSearchFragment.isCanShowAssociation = false
        edit.setText(newKeyword)
        edit.setSelection(newKeyword.length)
        this@HomeSearchFragment.doSearch(newKeyword, SearchFrom.others, autoPlay = true)
        KeyboardUtils.registerEditText(searchEdit)
    }

    /**
     * History may change while the fragment is away, and deep-link arguments may have come in
     * through setArguments before the view existed.
     */
    override fun onResume() {
        super.onResume()
        updateHistory()
        dealDeepLinkIfNeeded()
    }

    /**
     * Arguments can come in while the view exists, so the deep link is handled at once in that
     * case. Otherwise onViewCreated or onResume picks it up.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        dealDeepLinkIfNeeded()
    }

    @MainThread
    private fun dealDeepLinkIfNeeded() {
        // Example: keyWord "x" and type "1" search the song-list tab. A type that is not a number
        // throws, which leaves type at 0 and autoPlay false. The three keys are removed
        // afterwards, so a later onResume does not run the same search again.
        val args = arguments ?: return
        if (searchEdit == null) return

        Logger.info(TAG, "[dealDeepLinkIfNeeded] args:$args")
        val keyword = args.getString("keyWord")
        if (keyword.isNullOrEmpty()) return

        var type = 0
        val autoPlay = try {
            type = args.getString("type")?.toInt() ?: 0
            DeepLinkHelper.getFragmentParam("autoPlay", this)?.toBoolean() ?: false
        } catch (ex: Exception) {
            false
        }

        args.remove("keyWord")
        args.remove("type")
        args.remove("autoPlay")

        updateEditText(keyword)
        doSearch(keyword, SearchFrom.others, type, autoPlay)
    }

    private fun observeHotWordsState() {
        // Hot words are collected only while the view lifecycle is at least STARTED, and each
        // value replaces all the hot-word labels.
        viewLifecycleScope?.launchWhenStarted {
            searchViewModel.hotWords.collect {
                hotWordsLabels?.setLabels(it.data)
            }
        }
    }

    // 在 STARTED 状态下收集搜索结果
    private fun observeSearchResultWhenStart() {
        // A null state is skipped. The SearchKey index becomes the tab and flagged becomes
        // autoPlay.
        viewLifecycleScope?.launchWhenStarted {
            searchViewModel.searchState.collect { searchKey ->
                searchKey ?: return@collect
                updateTabView(searchKey.key, searchKey.index, searchKey.flagged, searchKey.from)
            }
        }
    }

    private fun observeAssociation() {
        Logger.info(TAG, "observeAssociation")
        // Uses a plain launch, so suggestions are collected for the whole life of the view scope,
        // not only while it is started. If the scope is null, nothing is collected.
        viewLifecycleScope?.launch {
            searchViewModel.associationStateFlow.collect {
                updateAssociationView(it.data)
            }
        }
    }

    private fun initPayController(skinActivityView: View) {
        // The pay controller is built with the page path as it stands when the view is created.
        payController = SongListPayController(pageId, getPagePath().generatePath(), MusicListType.HOME_SEARCH, skinActivityView)
    }

    /**
     * setText("") runs the text watcher at once. The watcher hides the clear button and the
     * dropdown, and it stores the empty keyword unless the view model already holds it. After that
     * the result area is hidden if it is showing, and the view model is reset.
     */
    fun clearSearchResult() {
        isInputActive = false
        searchEdit?.apply {
            setText("")
        }
        updateHistory()
        if (searchResult?.takeIf { it.visibility == View.VISIBLE } != null) {
            showSearchResultUI(false)
        }
        updateAssociationView(null)
        searchViewModel.reset()
    }

    private fun clearHistory() {
        SearchHistory.clearSearchHistory()
        updateHistory()
    }

    /**
     * Every result page path is a child of the current search page path.
     */
    private fun newPagePath(): SourceType {
        return SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("搜索结果页")
    }

    /**
     * The autoPlay flag goes into the bundle only when the starting tab is the music tab, so
     * opening another tab never autoplays music.
     */
    private fun generateMusicFrg(keyWord: String, tab: Int, autoPlay: Boolean, searchFrom: SearchFrom?): SearchResultMusicFragment {
        return SearchResultMusicFragment().apply {
            arguments = Bundle().apply {
                putString("key", keyWord)
                putString("keyPageId", "SearchResultMusic")
                if (tab == MUSIC_TAB) {
                    putBoolean("autoPlay", autoPlay)
                }
                putSerializable("keyPagePath", newPagePath().appendChild("歌曲"))
                putSerializable("key_from", searchFrom)
            }
        }
    }

    private fun generateSongListFrg(keyWord: String, searchFrom: SearchFrom?): SearchResultSongListFragment {
        return SearchResultSongListFragment().apply {
            arguments = Bundle().apply {
                putString("key", keyWord)
                putString("keyPageId", "SearchResultList")
                putSerializable("keyPagePath", newPagePath().appendChild("歌单"))
                putSerializable("key_from", searchFrom)
            }
        }
    }

    private fun generateArtistListFrg(keyWord: String, searchFrom: SearchFrom?): SearchResultArtistFragment {
        return SearchResultArtistFragment().apply {
            arguments = Bundle().apply {
                putString("key", keyWord)
                putString("keyPageId", "SearchResultAuthor")
                putSerializable("keyPagePath", newPagePath().appendChild("歌手"))
                putSerializable("key_from", searchFrom)
            }
        }
    }

    /**
     * The tab is clamped, so both 5 and -1 become MUSIC_TAB. If any child fragment still exists,
     * the pager is kept and the new keyword is handed to the existing pages.
     */
    fun updateTabView(keyWord: String?, tab: Int, autoPlay: Boolean, searchFrom: SearchFrom?) {
        this.tab = tab
        if (this.tab < 0 || this.tab >= this@HomeSearchFragment.titles.size) {
            this.tab = MUSIC_TAB
        }
        this.searchFrom = searchFrom
        this.keyWord = keyWord
        this.autoPlay = autoPlay
        if (fragMusic == null && fragSongList == null && fragArtist == null) {
            // createFragment reads the fragment's fields when the page is built, not when the
            // adapter is made. Each new page therefore sees the latest keyword, tab, autoPlay and
            // source.
            this.viewPager?.adapter = object : BaseFragmentStatePagerAdapter(this@HomeSearchFragment.childFragmentManager) {
                override fun createFragment(position: Int): BaseFragment {
                    return when (position) {
                        MUSIC_TAB -> {
                            fragMusic = generateMusicFrg(this@HomeSearchFragment.keyWord!!, this@HomeSearchFragment.tab, this@HomeSearchFragment.autoPlay, this@HomeSearchFragment.searchFrom)
                            fragMusic!!
                        }
                        SONG_LIST_TAB -> {
                            fragSongList = generateSongListFrg(this@HomeSearchFragment.keyWord!!, this@HomeSearchFragment.searchFrom)
                            fragSongList!!
                        }
                        else -> {
                            fragArtist = generateArtistListFrg(this@HomeSearchFragment.keyWord!!, this@HomeSearchFragment.searchFrom)
                            fragArtist!!
                        }
                    }
                }

                override fun getCount(): Int {
                    return titles.size
                }

                // Clears the reference for the destroyed page. Any position outside the three tabs
                // clears all three references.
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.destroyItem(container, position, `object`)
                    Logger.info(TAG, "destroyItem pos = $position")
                    when (position) {
                        MUSIC_TAB -> fragMusic = null
                        SONG_LIST_TAB -> fragSongList = null
                        ARTIST_TAB -> fragArtist = null
                        else -> {
                            fragMusic = null
                            fragSongList = null
                            fragArtist = null
                        }
                    }
                }
            }
            // With three titles the limit is 2, so all pages stay alive and their references stay
            // set for updateSearchKey.
            this.viewPager?.offscreenPageLimit = titles.size - 1
            val searchIndicatorNavigator = SearchIndicatorNavigator(this@HomeSearchFragment, requireContext())
            searchIndicatorNavigator.setMode(0)
            searchIndicatorNavigator.setLineStyle(1)
            searchIndicatorNavigator.setAdjustMode(false)
            searchIndicatorNavigator.setItemPadding(
                DimensionUtils.getDimensionPixels(
                    searchIndicatorNavigator.context,
                    R.dimen.widget_10_dip,
                    10
                )
            )
            indicator?.apply {
                visibility = View.VISIBLE
                setNavigator(searchIndicatorNavigator)
                this@HomeSearchFragment.viewPager?.let { vp -> bindViewPager(vp) }
            }
            // Removing the old listener before adding a new one means a rebuilt adapter never
            // leaves two listeners, each calling selectSearchItem and logging on every page
            // change.
            pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    searchViewModel.selectSearchItem(position)
                    this@HomeSearchFragment.sendTabSelectLog(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }.also { viewPager?.addOnPageChangeListener(it) }
            // The starting tab is logged here explicitly only when setting it does not change the
            // page. Otherwise onPageSelected logs it, as it does later tab changes.
            val startItem = viewPager?.currentItem
            viewPager?.currentItem = this.tab
            if (startItem == null || startItem == this.tab) sendTabSelectLog(this.tab)
        } else {
            updateSearchKey(keyWord!!)
            Logger.info(TAG, "do quickUpdate, return")
        }
    }

    /**
     * Only the music page gets autoPlay. If the tab does not change, setting currentItem fires no
     * onPageSelected, so nothing is logged and selectSearchItem is not called.
     */
    private fun updateSearchKey(keyWord: String) {
        fragMusic?.updateSearch(keyWord, true, autoPlay)
        fragSongList?.setSearchKey(keyWord)
        fragArtist?.setSearchKey(keyWord)
        this.viewPager?.currentItem = tab
    }

    private fun sendTabSelectLog(position: Int) {
        // Guards titles[position]. Positions outside 0 to 2 are logged as errors and not reported.
        if (position < 0 || position >= this@HomeSearchFragment.titles.size) {
            Logger.error(TAG, "sendTabSelectLog err pos:$position")
            return
        }

        // The log uses the search page path and a fixed page_id for every tab. Only tab_type
        // changes with the position.
        val sourceType = getPagePath()
        val params = LinkedHashMap<String, String>().apply {
            put("page_id", "SearchResultMusic")
            put("elem_id", "click_tab")
            put("tab_type", titles[position])
        }
        StatReporter.sendLog(sourceType.generatePath(), null, params)
    }

    private fun showSearchClear(show: Boolean) {
        if (show) {
            searchClear?.visibility = View.VISIBLE
        } else {
            searchClear?.visibility = View.GONE
        }
    }

    /**
     * Example: for "  ", the trimmed text is empty, so nothing happens. The trim removes every
     * character at or below a space, control characters included. A key that handleBackDoorCommand
     * accepts clears the edit text and stops the search.
     */
    fun doSearch(key: String, searchFrom: SearchFrom?, type: Int = 0, autoPlay: Boolean = false) {
        if (TextUtils.isEmpty(key)) return

        val validKeyword = key.trim { it <= ' ' }
        if (TextUtils.isEmpty(validKeyword)) {
            return
        }
        if (SearchBackDoorUtils.handleBackDoorCommand(activity, key)) {
            searchEdit?.setText("")
            return
        }
        val view = getPagePath()
        // History records the raw key. Every result list and its key is reset before the new state
        // is pushed, and the searchState collector then calls updateTabView.
        SearchHistory.addSearchHistory(key)
        resetResultData()

        searchViewModel.associationVisible = true
        showSearchResultUI(true)
        searchViewModel.setSearchState(SearchKey(key, searchFrom).apply {
            index = type
            flagged = autoPlay
        })
        // tipLogInfo is sent only for suggestion searches. Every other source logs null.
        if (SearchFrom.suggestion == searchFrom) {
            StatReporter.logSearchTips(tipLogInfo)
        } else {
            StatReporter.logSearchTips(null)
        }
        if (searchFrom != null) {
            // The label is added to the page path to form the event path. SearchFrom.others and
            // any other unlisted source get the same label as an active search.
            val str: String = when (searchFrom) {
                SearchFrom.active -> "搜索"
                SearchFrom.history -> "历史搜索"
                SearchFrom.hotword -> "热词搜索"
                SearchFrom.suggestion -> "联想词搜索"
                else -> "搜索"
            }
            val sourceType = SourceType.makeSourceTypeWithRoot(view).appendChild(str)
            LogReporter.reportEvent(sourceType.generatePath(), null, logParams)
        }
    }

    /**
     * The music page's resetList takes no flag, so isResetKey applies only to the song-list and
     * artist pages.
     */
    private fun resetResultData(isResetKey: Boolean = true) {
        fragMusic?.resetList()
        fragSongList?.resetResults(isResetKey)
        fragArtist?.resetList(isResetKey)
    }

    /**
     * The result area and the preview are hidden with INVISIBLE, not GONE, so they keep their
     * layout size. isShowingSearchResult only checks whether the result area is VISIBLE.
     */
    fun showSearchResultUI(show: Boolean) {
        if (show) {
            searchPreview?.visibility = View.INVISIBLE
            searchResult?.visibility = View.VISIBLE
        } else {
            searchPreview?.visibility = View.VISIBLE
            searchResult?.visibility = View.INVISIBLE
        }
    }

    /**
     * The flag is set before setText so that the text watcher, which setText triggers, sees it.
     * The default of false means a keyword set here does not fetch suggestions. The cursor is
     * placed at the end of the text.
     */
    fun updateEditText(keyWord: String, isCanShowAssociation: Boolean = false) {
        this.searchEdit?.apply {
            this@HomeSearchFragment.isCanShowAssociation = isCanShowAssociation
            setText(keyWord)
            this.setSelection((this.text?.length ?: 0).coerceAtMost(length()))
        }
    }

    /**
     * Null or an empty list hides the dropdown. Otherwise the adapter and its click listener are
     * created once, and each call refreshes the highlight keyword and the items and sets the
     * adapter on the list again.
     */
    fun updateAssociationView(associationInfo: List<String>?) {
        if (associationInfo == null || associationInfo.isEmpty()) {
            flAssociation?.visibility = View.GONE
            Logger.info(TAG, "flAssociation gone")
        } else {
            flAssociation?.apply {
                visibility = View.VISIBLE
                if (associationtAdapter == null) {
                    associationtAdapter = SearchHighlightAdapter(requireContext()).apply {
                        setItemClickListener(object : KwListAdapter.OnItemClickListener<String, SearchHighlightAdapter.HighlightViewHolder> {
                            override fun onItemClick(adapter: KwListAdapter<String, SearchHighlightAdapter.HighlightViewHolder>, position: Int) {
                                // Turning the flag off keeps the setText below from fetching
                                // suggestions again. For a tap on position 0 out of 8 items, the
                                // log gets rank 1, total 8 and the typed text as the query, with
                                // null turned into "".
                                this@HomeSearchFragment.isCanShowAssociation = false
                                val item = adapter.getItem(position)
                                if (item != null) {
                                    val keyword = SearchKeywordUtil.formatKeyword(item)
                                    this@HomeSearchFragment.searchEdit?.apply {
                                        setText(keyword)
                                        setSelection(text.length)
                                        KeyboardUtils.registerEditText(this@HomeSearchFragment.searchEdit)
                                    }
                                    if (this@HomeSearchFragment.tipLogInfo == null) {
                                        this@HomeSearchFragment.tipLogInfo = SearchLog()
                                    }
                                    this@HomeSearchFragment.tipLogInfo?.apply {
                                        query = this@HomeSearchFragment.curEditTxt
                                        if (query == null) {
                                            query = ""
                                        }
                                        rank = position + 1
                                        total = adapter.itemCount
                                    }
                                    this@HomeSearchFragment.doSearch(keyword, SearchFrom.suggestion)
                                }
                                this@HomeSearchFragment.flAssociation?.visibility = View.GONE
                                Logger.info(TAG, "onItemClick")
                            }
                        })
                        Logger.info(TAG, "adapterCount->:$itemCount")
                    }
                }
                associationtAdapter?.apply {
                    keyword = searchEdit?.text?.toString().orEmpty()
                }
                associationtAdapter?.setItems(associationInfo)
                rvAssociation?.adapter = associationtAdapter
            }
        }
    }

    /**
     * Reads the stored history again each time. When it is empty, both the title and the labels
     * are hidden.
     */
    private fun updateHistory() {
        val labels = historyWordsLabels ?: return
        searchHistoryLabels = SearchHistory.getSearchHistory()
        if (searchHistoryLabels.isNullOrEmpty()) {
            searchHistoryTitle?.visibility = View.GONE
            labels.visibility = View.GONE
            return
        }
        searchHistoryTitle?.visibility = View.VISIBLE
        labels.apply {
            visibility = View.VISIBLE
            setLabels(searchHistoryLabels)
        }
    }

    /**
     * The position is checked against the cached list. For a list of 3, positions 3 and -1 both
     * return false and nothing is removed.
     */
    private fun deleteHistory(pos: Int): Boolean {
        val labels = searchHistoryLabels
        if (labels == null || pos < 0 || labels.size <= pos) {
            return false
        }
        val historyTxt = labels[pos]
        SearchHistory.removeSearchHistory(historyTxt)
        return true
    }

    /**
     * The suggestion list is redrawn for a new skin only while the dropdown is showing.
     */
    override fun applySkin() {
        if (flAssociation?.visibility == View.VISIBLE) {
            associationtAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Focus comes back only when input is marked active and the edit text has lost focus.
     */
    fun restoreSearchEditFocusIfNeeded() {
        searchEdit?.apply {
            if (!this.hasFocus() && isInputActive) {
                Logger.info(TAG, "restoreSearchEditFocusIfNeeded: restoring focus")
                // Keep flag true; will clear on next IME-closed callback.
                requestFocus()
            }
        }
    }

    /**
     * The back key first closes an open dropdown, and then clears a showing result. Any other case
     * returns false, so the key is handled elsewhere.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.info(TAG, "HomeSearchFragment onKeyDown")
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val isAssociationVisible : Boolean = flAssociation?.visibility == View.VISIBLE
            // 当联想词view可见时候,优先隐藏联想词
            if (isAssociationVisible) {
                updateAssociationView(null)
                Logger.info(TAG, "back-flAssociation-visible-return")
                true
            } else if (isShowingSearchResult()) {
                // 当搜索结果view可见时候,隐藏搜索内容
                searchViewModel.keyword = ""
                clearSearchResult()
                true
            } else false
        } else false
    }

    override fun onPause() {
        super.onPause()
        searchEdit?.let {
            KeyboardUtils.registerEditText(it)
        }
        Logger.info(TAG, "onPause")
    }

    override fun getFragmentFlag(): Int {
        return fragmentFlag
    }

    companion object {
        private const val TAG = "HomeSearchFragment"
        /**
         * These tab constants index into titles and are the positions of the pager pages.
         */
        const val MUSIC_TAB: Int = 0
        const val SONG_LIST_TAB: Int = 1
        const val ARTIST_TAB: Int = 2
        private const val FROM_SEARCH = "搜索"
        private const val FROM_HOT_WORDS = "热词搜索"
        private const val FROM_HISTORY = "历史搜索"
        private const val FROM_ASSOCIATION = "联想词搜索"
        private const val AFTER_TEXT = "after_text"
    }

    /**
     * Only the result area's visibility counts here, so destroySearchResult and the back key go by
     * what is on screen.
     */
    fun isShowingSearchResult(): Boolean {
        return searchResult?.visibility == View.VISIBLE
    }
}
