/*
 * Shows a screen where the user picks one of four day/night display modes from radio items laid
 * out in a grid. onViewCreated sets the top bar, then initRecycleView waits until the list has
 * been laid out, sizes the columns from its width, and builds the items from the current mode.
 * When the adapter calls onItemMoved, ModeItemListener turns the item id into a DayNightMode and
 * applies it through DayNightModMgr. Only if that succeeds does it move the adapter's selection
 * and report a statistic. When the fragment is torn down, a page log is sent.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.base.log.sevicelevel.bean.PageLog
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.statistics.SourceType
import app.config2.AppConfigHolder
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.grid.GridSpacingDecoration
import setting.ListItem
import setting.RadioSettingItem
import app.navigation.NavControllerProxy
import app.servicelog.LogReporter
import app.ui.list.ItemActionListener
import app.ui.list.MineItemData
import app.ui.list.SettingItemAdapter
import app.stats3.DayNightModeMapper
import app.stats3.StatReporter

/**
 * 日夜模式设置
 */
@KwDeepLink
class DisplayModeFragment : BaseFragment() {
    
    private var mRecyclerView: RecyclerView? = null
    /**
     * Stays null until the posted block in initRecycleView runs. ModeItemListener reaches it
     * through its fragment reference, so a successful mode change made before then updates no
     * selection.
     */
    internal var mAdapter: SettingItemAdapter? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout id goes through ScreenResolution.resolveDimension before inflating.
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(ScreenResolution.resolveDimension(R.layout.fragment_display_mode), container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化顶部栏
        val topView = view.findViewById<KwTopView>(R.id.kwTopView)
        val mode = KwApp.getInstance().getString(R.string.day_night_mode)
        topView.setTitle(mode)
        // The back action pops the navigation stack through NavControllerProxy instead of
        // finishing anything locally.
        topView.setBackListener(TopBackListener())
        
        initRecycleView(view)
    }
    
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()

        // The path is rooted at the current pagePath with "日夜模式" appended, so the log places this
        // screen under whatever page opened it.
        val source = SourceType.makeSourceTypeWithRoot(
                pagePath
        ).appendChild(
                "日夜模式"
        ).generatePath()

        // The log is sent when the fragment is destroyed, with the PageIn type under
        // "DayNightMode".
        LogReporter.reportPage(PageLog.LogType.PageIn, "DayNightMode", source)
    }
    
    private fun initRecycleView(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.recycle_view)
        // Posting defers the work until after layout, so width below is the measured width rather
        // than 0.
        mRecyclerView?.post {
            // The posted block can run after the fragment has been detached or is being removed.
            // Skipping it then keeps requireContext below from throwing.
            if (isAdded && !isRemoving) {
                mRecyclerView?.apply {
                    // 计算比例和边距
                    val measuredWidth = width
                    val defaultMargin = DensityUtil.getDimensionPixelSize(R.dimen.playingview_dockwidth_padding)
                    val windowWidth = measuredWidth - (defaultMargin * 2)
                    val columnPadding = DensityUtil.getDimensionPixelSize(R.dimen.x20)
                    val columnCount = AppConfigHolder.impl.getGridColumnCount()
                    // The usable width is split evenly per column. Example: width 1000,
                    // defaultMargin 40 gives windowWidth 920; with columnPadding 20 and 4 columns,
                    // (920 - 40) / 4 = 220.
                    val padding = NumberUtils.safeDivideInt(windowWidth - columnPadding * 2, columnCount)

                    // The same columnCount feeds both the width split above and the grid, so each
                    // cell matches the width passed to setColumnWidth.
                    layoutManager = KwGridLayoutManager(this@DisplayModeFragment.context, columnCount, RecyclerView.VERTICAL, false)

                    val spacing = DimensionUtils.getDimensionPixels(KwApp.getAppContext(), R.dimen.album_cover_padding, 32)
                    // A decoration is added on every run of this block. It runs once per
                    // onViewCreated.
                    addItemDecoration(GridSpacingDecoration(columnCount, spacing, false))
                    
                    val setDataList = ArrayList<ListItem>()
                    setDataList.addAll(buildDataList())
                    mAdapter = SettingItemAdapter(
                            requireContext(),
                            MineItemData("日夜模式", setDataList),
                            ModeItemListener(this@DisplayModeFragment)
                    )

                    // The column width is set before the adapter is attached, so the first binding
                    // already uses it.
                    mAdapter?.setColumnWidth(padding)
                    adapter = mAdapter
                }
            }
        }
    }
    
    private class TopBackListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()
        }
    }
    
    /**
     * Holds the fragment strongly for as long as the adapter keeps this listener.
     */
    private class ModeItemListener(private val fragment: DisplayModeFragment) : ItemActionListener {

        override fun onItemMoved(position: Int, item: ListItem?) {
            // Items that are not RadioSettingItem are ignored.
            if (item is RadioSettingItem) {
                val radioSettingItem = item
                val modePosition = radioSettingItem.getItemId()
                // The item id is used directly as a DayNightMode ordinal. Any id below 0 or at or
                // above values().size shows an unsupported-mode toast and changes nothing.
                if (modePosition < 0 || modePosition >= DayNightModMgr.DayNightMode.values().size) {
                    // 显示toast提示用户
                    ToastUtils.postShow(KwApp.getAppContext().getString(R.string.day_night_mode_not_support_tip))
                    return
                }

                val mode: DayNightModMgr.DayNightMode = DayNightModMgr.DayNightMode.values()[modePosition]
                val currentModeValue = DayNightModMgr.getCurrentModeValue()

                // 如果是同一个模式，不需要切换
                if (currentModeValue.ordinal == modePosition) {
                    return
                }
                
                // When setMode returns false, the adapter selection is left as it was and nothing
                // is reported.
                if (DayNightModMgr.setMode(mode)) {
                    // 更新adapter中的选中状态
                    fragment.mAdapter?.onSelectionChanged(position)
                    val retrieveSourceType = SourceType.makeSourceTypeWithRoot(
                            SourceType("个人中心")
                    ).appendChild("日夜模式").generatePath()
                    // The raw item id, not the enum, is mapped to the statistics code. This works
                    // only because ids equal ordinals, as built in buildDataList.
                    val a2iModeInt = DayNightModeMapper.toDayNightModeCode(radioSettingItem.getItemId())

                    StatReporter.logPageStatus(retrieveSourceType, "day_nignt_mode", "DayNightMode", a2iModeInt, 1)
                }
            }
        }
        
        override fun onItemUpdated(position: Int, item: ListItem?) {
            // 不需要处理更新
        }
        
        override fun onItemDeleted(position: Int, item: ListItem?) {
            // 不需要处理删除
        }

        override fun onSelectionChanged(position: Int, item: ListItem?, isSelected: Boolean) {
            // 不需要处理更新
        }
    }
    
    /**
     * Each of the four items uses its mode's ordinal as id, which is what lets onItemMoved index
     * values() by id. An item is checked when it equals the current mode, so at most one starts
     * selected.
     */
    private fun buildDataList(): ArrayList<ListItem> {
        val setDataList = ArrayList<ListItem>()

        val currentMode = DayNightModMgr.getCurrentModeValue()

        // 日夜模式选项
        setDataList.add(RadioSettingItem(
                DayNightModMgr.DayNightMode.FOLLOW_SYSTEM.ordinal,
                DayNightModMgr.DayNightMode.FOLLOW_SYSTEM.label,
                "",
                currentMode == DayNightModMgr.DayNightMode.FOLLOW_SYSTEM,
                false,
                RadioSettingItem.defaultValue()))

        setDataList.add(RadioSettingItem(
                DayNightModMgr.DayNightMode.FOLLOW_TIME.ordinal,
                DayNightModMgr.DayNightMode.FOLLOW_TIME.label,
                "",
                currentMode == DayNightModMgr.DayNightMode.FOLLOW_TIME,
                false,
                RadioSettingItem.defaultValue()))

        setDataList.add(RadioSettingItem(
                DayNightModMgr.DayNightMode.LIGHT.ordinal,
                DayNightModMgr.DayNightMode.LIGHT.label,
                "",
                currentMode == DayNightModMgr.DayNightMode.LIGHT,
                false,
                RadioSettingItem.defaultValue()))

        setDataList.add(RadioSettingItem(
                DayNightModMgr.DayNightMode.DARK.ordinal,
                DayNightModMgr.DayNightMode.DARK.label,
                "",
                currentMode == DayNightModMgr.DayNightMode.DARK,
                false,
                RadioSettingItem.defaultValue()))

        return setDataList
    }

    companion object {
        private const val TAG: String = "DisplayModeFragment"

        fun open(args: Bundle) {
            // Navigates to this fragment through NavControllerProxy and passes args along
            // unchanged.
            NavControllerProxy.navigateTo(DisplayModeFragment::class.java, args)
        }
    }
}
