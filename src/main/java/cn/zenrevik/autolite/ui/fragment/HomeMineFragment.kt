/*
 * Shows the user-centre settings tab: a list of switch, radio, icon-text and navigation items,
 * plus login/logout and close-app buttons. MineViewModel builds the item list in onCreate and
 * refreshes it on every resume, and the fragment collects that list into MineAdapter. Adapter
 * callbacks route each click to a handler chosen by item type; each handler persists the setting,
 * opens a page or dialog, and redraws the row. Most actions report a statistics event whose path
 * extends getPagePath(), and that path changes while the page is open through a deep link. The
 * view-bound pieces are created in onViewCreated in a fixed order and released in onDestroyView.
 */
package cn.zenrevik.autolite.ui.fragment

import app.login.UserViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.AppConfigHolder
import app.display2.ScreenResolution
import app.display2.ToastUtils as ToastUtil
import app.navigation.NavControllerProxy
import app.stats3.StartupPageMapper
import app.stats3.StartupPlayListMapper
import app.stats3.StatReporter
import app.ui.list.ClickableAdapter
import app.ui.list.GenericListAdapter
import app.ui.list.ItemActionListener
import app.user.UserInfoHelper
import app.deeplink3.DeepLinkHelper
import config.AppConfig
import startup.OptionSource
import cn.zenrevik.autolite.startup.StartupOption
import startup.StartupPlayListManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.adapter.MineAdapter
import cn.zenrevik.autolite.ui.viewholder.SingleSelectSettingOptionVH
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.viewmodel.common.SettingStateViewModel
import cn.zenrevik.autolite.viewmodel.mine.MineViewModel
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.pay.viewmodle.MinePayController
import cn.zenrevik.statistics.SourceType
import setting.IconTextItem
import setting.ListItem
import setting.NavigationItem
import setting.RadioSettingItem
import setting.SwitchSettingItem
import logging.Logger2
import java.util.LinkedHashMap

@KwDeepLink
class HomeMineFragment: BaseFragment() {

    /**
     * Set when a deep-link scheme has been added to pagePath, so the next non-deep-link call to
     * getPagePath removes it exactly once.
     */
    private var needResetPath = false
    var tvLogin: TextView? = null
    var payController: MinePayController? = null
    /**
     * Statistics path for this page; getPagePath rewrites it in place when deep-link state
     * changes.
     */
    private var pagePath: SourceType? = SourceType
        .makeSourceTypeWithRoot()
        .appendChild("个人中心")

    /**
     * Created in initRecyclerView; the flow collectors and click handlers use safe calls, so
     * anything that fires before then is dropped.
     */
    var recyclerViewAdapter: MineAdapter? = null
    var recyclerView: RecyclerView? = null

    /**
     * Built directly rather than through a ViewModel provider, so each model lives only as long as
     * this fragment instance and is created on first access.
     */
    private val mineViewModel: MineViewModel by lazy { MineViewModel() }

    private val userViewModel: UserViewModel by lazy { UserViewModel() }

    private val settingStateViewModel: SettingStateViewModel by lazy { SettingStateViewModel() }

    companion object {
        const val TAG = "HomeMineFragment"
    }

    override fun getPageId(): String {
        return "UserCenterTab"
    }

    /**
     * Called from onViewCreated and from every logging call, so each call can toggle the path. For
     * example, opened by deep link: the flag becomes true and the scheme is added; a later call
     * without the deep link removes the scheme and clears the flag; further calls leave the path
     * unchanged. Falls back to a bare root path if pagePath is null.
     */
    override fun getPagePath(): SourceType {
        val deepLinkHelper = DeepLinkHelper
        // Adjust the path while this page is shown through a deep link
        if (deepLinkHelper.checkFragmentDeepLink(this@HomeMineFragment, false)) {
            Logger2.info(TAG, "[getPagePath]-openByDeepLink")
            needResetPath = true
            pagePath = deepLinkHelper.addSchemeToSourceType(pagePath)
        } else if (needResetPath) {
            needResetPath = false
            pagePath =
                deepLinkHelper.removeSchemeFromSourceType(pagePath)
        }
        return pagePath ?: SourceType.makeSourceTypeWithRoot()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout from the configured provider takes priority; only when it returns null is the
        // layout picked by screen size, with the two small/medium slots and the two portrait slots
        // sharing a layout.
        val layoutRes = AppConfigHolder.getLayoutProvider()
            .getLayoutResId(this)
        val resId = layoutRes ?: ScreenResolution.resolveDimension(
            R.layout.fragment_setting_big_screen,
            R.layout.fragment_setting_small_medium,
            R.layout.fragment_setting_small_medium,
            R.layout.fragment_setting_portrait,
            R.layout.fragment_setting_portrait
        )
        val view: View = inflater.inflate(resId, null)

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller was built with this view, so it is released and cleared here and rebuilt
        // in the next onViewCreated.
        payController?.release()
        payController = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty callback is bound to this fragment's lifecycle, so back presses are consumed
        // and ignored while the fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this) { }
        // Builds the list once per fragment instance; onResume then refreshes it each time the tab
        // is shown.
        mineViewModel.buildMineDataList()
    }

    override fun onResume() {
        super.onResume()
        mineViewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onViewCreated]]]]SELECTION_QUALITY")
        super.onViewCreated(view, savedInstanceState)

        // Built before initView so the pay controller sees the freshly inflated view; calling
        // getPagePath here may also apply or drop the deep-link scheme.
        payController = MinePayController(pageId, getPagePath().generatePath(), context, view)

        // initView must run before updateLoginBtn because it assigns tvLogin; in the reverse
        // order, the safe call would skip setting the initial label.
        initView(view)
        updateLoginBtn()

        initRecyclerView(view)

        // Each collector runs only while the view lifecycle is at least started and suspends
        // otherwise; if viewLifecycleScope is null, none of them run.
        viewLifecycleScope?.launchWhenStarted {
            userViewModel.userInfoFlow.collect {
                updateLoginBtn()
            }
        }
        viewLifecycleScope?.launchWhenStarted {
            // A VIP change triggers a refresh of the settings list instead of redrawing rows here;
            // the new list arrives through the mineList collector below.
            userViewModel.vipInfoFlow.collect {
                mineViewModel.refresh()
            }
        }

        viewLifecycleScope?.launchWhenStarted {
            mineViewModel.mineList.collect {
                recyclerViewAdapter?.setItems(it)
            }
        }
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.master_recycler_view)
        val layoutManager = object : LinearLayoutManager(requireContext()) {}
        layoutManager.isSmoothScrollbarEnabled = true
        recyclerView?.layoutManager = layoutManager

        // The listener maps the adapter's four callbacks to handlers by position: selection
        // changes go to switches, onItemDeleted to icon-text items, onItemMoved to radio items and
        // onItemUpdated to navigation items. Each handler ignores items of other types.
        recyclerViewAdapter = MineAdapter(requireContext(), object : ItemActionListener {
            override fun onSelectionChanged(position: Int, item: ListItem, isChecked: Boolean) {
                doSwitchChanged(position, item, isChecked)
            }

            override fun onItemDeleted(position: Int, item: ListItem) {
                doNavIcoTxtClicked(position, item)
            }

            override fun onItemMoved(position: Int, item: ListItem) {
                doRadioSelected(position, item)
            }

            override fun onItemUpdated(position: Int, item: ListItem) {
                doNavigationClicked(position, item)
            }

        })
        recyclerView?.adapter = recyclerViewAdapter
    }

    private fun initView(view: View) {

        val logoutClose = view.findViewById<TextView>(R.id.logout_close)
        logoutClose?.apply {
            // The close button is shown only when the stored preference is on, using that
            // preference's own default when nothing is stored.
            visibility =
                if (PreferenceUtil.isItemOn("SETTING_CLOSEAPP_SHOW", PreferenceUtil.getDefaultSettingValue("SETTING_CLOSEAPP_SHOW"))) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        logoutClose?.apply {
            setOnClickListener {
                Logger2.info(TAG, " m:onItemClick action:exitApp")
                exitApp()
            }
            ContentDescriptionHelper.setFilteredDescription(
                this,
                text
            )
        }
        tvLogin = view.findViewById(R.id.iv_user_set)
        tvLogin?.apply {
            setOnClickListener {
                // Login state is read when the click happens, not from the label, so the dialog
                // matches the current state even if the label is stale.
                val isLogin = UserInfoHelper.isLoginPending()
                if (isLogin) {
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("退出登录")
                    DialogUtils.showLogout("MineFragment-clickLogout")
                } else {
                    DialogUtils.showLoginDialog(requireActivity())
                    StatReporter.logPageStatus(
                        SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("立即登录").generatePath(),
                        "login",
                        "UserCenterTab"
                    )

                }
            }

        }

        tvLogin?.let { ContentDescriptionHelper.setFilteredDescription(it, it.text) }
    }

    /**
     * Reads login state each time it is called; it runs once at view creation and again on every
     * userInfoFlow emission.
     */
    private fun updateLoginBtn() {
        val isLogin = UserInfoHelper.isLoginPending()
        if (isLogin) {
            tvLogin?.text = "退出登录"
        } else {
            tvLogin?.text = "登录"
        }
    }

    private fun userLogout() {
        UserInfoHelper.logout("MineFragment-clickLogout")
        ToastUtil.show("已退出登录")
    }

    private fun exitApp() {
        KwApp.getInstance().exitApp()
        StatReporter.logPageStatus(
            SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("关闭示例").generatePath(),
            "close_app",
            "UserCenterTab"
        )

    }

    /**
     * Every known switch stores its new state (many as 1 for on, 0 for off) and reports status 1
     * for checked or 2 for unchecked, with its own path segment and element id. For example,
     * turning the default-playlist switch on stores 1 and logs status 1 with the id
     * default_playlist.
     */
    private fun doSwitchChanged(position: Int, item: ListItem, isChecked: Boolean) {
        var elemId = ""
        // Stays -1 when the item is not a SwitchSettingItem or its key matches no branch; in that
        // case no statistics event is sent.
        var status = -1
        var path = ""

        if (item is SwitchSettingItem) {

            when (item.key) {
                SwitchSettingItem.personalRecommendKey() -> {
                    val on = !isChecked
                    val setPersonalRec = on
                    settingStateViewModel.setPersonalRecommend(setPersonalRec)

                    if (!setPersonalRec) { //关闭个性推荐后，播放列表需默认选择上次播放
                        selectPlayLastIfRecDisabled()
                    }
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("个性化推荐").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "personaliz_rec"
                }
                SwitchSettingItem.defaultPlaylistKey() -> {
                    PreferenceUtil.setShowPlayingListOpenState((if (isChecked) 1 else 0))
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("默认展开播放列表").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "default_playlist"
                }
                SwitchSettingItem.immersionKey() -> {
                    PreferenceUtil.setEnterImmersiveOpenState((if (isChecked) 1 else 0))
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("自动进入沉浸模式").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "Immersion_model"
                }
                SwitchSettingItem.autoPlayPageKey() -> {
                    PreferenceUtil.setStartInPlayPageState(if (isChecked) 1 else 0)
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("播放歌曲自动进入播放页").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "auto_play_page"
                }
                SwitchSettingItem.showStatusBarKey() -> {
                    val on = !isChecked
                    settingStateViewModel.setNightMode(on)
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("显示状态栏").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "show_status_bar"
                }
                SwitchSettingItem.autoPlayOnLaunchKey() -> {
                    val autoPlayOn = (if (isChecked) 1 else 0)
                    PreferenceUtil.setAutoPlayLaunchState(autoPlayOn)
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("启动后自动播放").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "autoplay_on_launch"
                }
                SwitchSettingItem.bootLaunchKey() -> {
                    PreferenceUtil.setBootLaunchState(if (isChecked) 1 else 0)
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("开机启动示例").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "boot_launch"
                }
                SwitchSettingItem.desktopLyricsKey() -> {
                    PreferenceUtil.setDesktopLyricsState(if (isChecked) 1 else 0)
                    path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("桌面歌词").generatePath()
                    if (isChecked) {
                        status = 1
                    } else {
                        status = 2
                    }
                    elemId = "desktop_lyrics"
                }
            }
        }

        if (status > -1) {
            StatReporter.logPageStatus(
                path,
                elemId,
                "UserCenterTab",
                status,
                1
            )
        }

        // Runs for every call, whether or not a branch matched, so the row always redraws with the
        // item's current state.
        recyclerViewAdapter?.updateItemState(position, item)

    }


    /**
     * Does nothing unless the startup playlist feature is enabled. Otherwise it finds the item for
     * 4, the same value doNavigationClicked maps to the playlist dialog, in the adapter's current
     * items, and sets that row's subtitle to the last played list's title.
     */
    private fun selectPlayLastIfRecDisabled() {
        if (!StartupPlayListManager.isEnabled()) {
            return
        }

        val result = mineViewModel.findSettingItem(
            ListItem.id,
            4,
            recyclerViewAdapter?.getItems()
        )
        // The lookup returns a position and item pair, or null when nothing matches; only a
        // NavigationItem gets its subtitle changed and redrawn.
        if (result != null) {
            val position = result.first
            val item = result.second
            if (item is NavigationItem) {
                item.subtitle = StartupPlayListManager.getLastPlayList().title
                recyclerViewAdapter?.updateItemState(position, item)
            }
        }
    }

    private fun doRadioSelected(position: Int, item: ListItem) {
        if (item !is RadioSettingItem) {
            return
        }

        // Only selects when the value differs from the current selection, so tapping the selected
        // option causes no extra select call.
        if (item.value != RadioSettingItem.getSelectedValue()) {
            RadioSettingItem.select(item.value)
        }
    }


    private fun doNavIcoTxtClicked(position: Int, item: ListItem) {
        if (item !is IconTextItem) {
            return
        }
        // Action 1 opens quality settings, 2 opens the decorate centre and logs the click, and 3
        // opens display mode; any other value does nothing. Pages that get a path receive it under
        // "keyPagePath", extended from this page's path.
        when (item.actionType) {
            1 -> {
                val mParameters = Bundle()
                mParameters.putSerializable(
                    "keyPagePath",
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("音质")
                )
                NavControllerProxy.navigateTo(QualitySettingFragment::class.java, mParameters)
            }

            2 -> {
                val mParameters = Bundle()
                mParameters.putSerializable(
                    "keyPagePath",
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("个性装扮")
                )
                DecorateCenterFragment.start(mParameters)
                val params = LinkedHashMap<String, String>()
                params["page_id"] = pageId
                params["elem_id"] = "click_custom_styling"
                StatReporter.sendLog(
                    SourceType("个人中心").appendChild("装扮中心").generatePath(),
                    null,
                    params
                )
            }

            3 -> {
                val mParameters = Bundle()
                DisplayModeFragment.open(mParameters)
            }
        }
    }

    private fun doNavigationClicked(position: Int, item: ListItem) {
        if (item !is NavigationItem) {
            return
        }

        // Action 5 opens the startup-page chooser backed by AppConfig, 4 the startup-playlist
        // chooser, 6 the cache page and 3 the about page; other values are ignored. The two
        // choosers reuse the clicked row's position to update its subtitle.
        when (item.actionType) {
            5 -> {
                showOpenPageSettingDialog(position, item)
            }
            4 -> {
                showPlayListSettingDialog(position, item)
            }
            6 -> {
                NavControllerProxy.navigateTo(ClearCacheFragment::class.java)
            }
            3 -> {
                val mParameters = Bundle()
                mParameters.putString("keyPageId", "UserCenterTab")
                mParameters.putSerializable(
                    "keyPagePath",
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("关于我们")
                )
                NavControllerProxy.navigateTo(AboutFragment::class.java, mParameters)
            }
        }
    }

    private fun showOpenPageSettingDialog(position: Int, item: ListItem) {
        showSingleSelectListDialog(position, item, AppConfig)
    }

    private fun showPlayListSettingDialog(position: Int, item: ListItem) {
        showSingleSelectListDialog(position, item, StartupPlayListManager)
    }

    /**
     * Generic single-choice dialog over any option source. Options are copied into a list once
     * when the dialog opens, while the selected state is asked of the source each time a row
     * binds, which is why the rows can be redrawn after a selection.
     */
    private fun <T : StartupOption> showSingleSelectListDialog(position: Int, item: ListItem, source: OptionSource<T>) {
        var adapter = GenericListAdapter<T, SingleSelectSettingOptionVH>(
            source.options().toList(),
            SingleSelectSettingOptionVH.creator { option -> source.isSelected(option) }
        )

        // Both the adapter and the dialog are captured by the click listener below; the listener
        // is attached after the dialog is shown, so the rows are only clickable once it is set.
        var dialog = DialogUtils.showListDialog(requireActivity(), source.title, adapter, config = DialogUtils.createDefaultConfig())

        adapter.listener = object : ClickableAdapter.OnItemClickListener {
            override fun onItemClick(clicked: ClickableAdapter, optionPosition: Int) {
                // A position with no item ends the click without selecting, logging or dismissing.
                val option = adapter.getItem(optionPosition) ?: return
                source.select(option)
                // Redraws every option so the binder asks source.isSelected again and moves the
                // check mark to the new choice before the dialog closes.
                adapter.notifyDataSetChanged()
                (item as? NavigationItem)?.subtitle = option.title
                recyclerViewAdapter?.updateItemState(position, item)
                sendSelectLog(option, source)
                dialog?.dismiss()
            }
        }
    }


    private fun <T: StartupOption> sendSelectLog(option: T?, source: OptionSource<T>) {
        // A null option is logged with id -1, which is passed to the mappers below.
        val id = option?.id ?: -1
        var path = ""
        var status = -1
        var elemId = ""

        // The type of the source decides which mapper turns the option id into the reported
        // status: the page mapper for AppConfig, the playlist mapper for StartupPlayListManager,
        // each with its own path segment and element id.
        when (source) {
            is AppConfig -> {
                path =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("启动后默认打开页面")
                        .generatePath()
                status = StartupPageMapper.toPageCode(id)
                elemId = "default_page"
            }
            is StartupPlayListManager -> {
                path = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("默认展开播放列表").generatePath()
                status = StartupPlayListMapper.toPlayListCode(id)
                elemId = "star_default_playlist"
            }

        }

        StatReporter.logPageStatus(
            path,
            elemId,
            "UserCenterTab",
            status,
            1
        )
    }

}
