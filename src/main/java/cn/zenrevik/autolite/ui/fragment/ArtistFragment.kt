/*
 * Shows artist categories as tabs, each backed by a paged ArtistClassifyFragment, with a shared
 * panel for the loading, empty and error cases. Once the view is started, the view model's state
 * flow drives the screen: loading states show the spinner, and every other state passes its list
 * and error code to updateTabData. onCreate reads an optional deep-link "id" that preselects the
 * tab with that typeId, and registers fetchArtistAllType as the view model's fetch action; tapping
 * the empty panel calls the same fetch. titles and typeList are shared by the tab strip, the pager
 * adapter and the tab logger, and must stay aligned by index.
 */
package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.ViewPagerFrom
import cn.zenrevik.autolite.ui.view.KwLoadingView
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.ui.view.ThemedTextView
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.autolite.viewmodel.artist.ArtistsViewModel
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.statistics.SourceType

import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import logging.Logger2
import app.navigation.NavControllerProxy
import app.ui.list.BaseFragmentStatePagerAdapter
import app.display2.ResultMapper
import app.state.CommonUiState
import app.stats3.StatReporter
import app.tabs.BasePagerTitleView
import app.tabs.TabIndicator
import app.tabs.TextTabStrip

import kotlinx.coroutines.flow.FlowCollector

@KwDeepLink
class ArtistFragment : BaseFragment(), View.OnClickListener {
    val TAG: String = "ArtistFragment"
    lateinit var mTop: KwTopView

    /**
     * Scoped to this fragment's viewModelStore rather than the view, so pageIndex and state
     * outlive view recreation; it is first created when onCreate registers the fetch action.
     */
    private val artistsViewModel: ArtistsViewModel by lazy {
        ViewModelProvider(viewModelStore, ArtistsViewModel.createFactory()).get(ArtistsViewModel::class.java)
    }
    private var mIndicator: KwIndicator? = null
    private var mViewPager: ViewPager? = null
    /**
     * Holds one entry per typeList item in the same order, with a null typeName stored as an empty
     * string; rebuilt in updateTabData before the tabs are rebuilt.
     */
    val titles: MutableList<String> = ArrayList()
    private var typeList: List<ArtistCategoryInfo>? = ArrayList()
    /**
     * -1 means no deep-link tab; it is only set in onCreate, so a matching category wins over the
     * saved page on every tab rebuild.
     */
    private var schemeTabTypeId: Int = -1

    private var mDataEmptyLayout: LinearLayout? = null
    private var mDataLoadingLayout: LinearLayout? = null
    private var mLoadingAnimator: KwLoadingView? = null

    private var mEmptyIcon: ImageView? = null
    private var mEmptyTitle: TextView? = null
    private var mEmptyLayout: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.kw_fragment_artist, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        mTop = view.findViewById(R.id.kw_top_view)
        mTop.setTitle(KwApp.getInstance().getString(R.string.str_md_psinger))
        mTop.setBackListener(TopBackListener())

        mIndicator = view.findViewById(R.id.artist_indicator)

        mViewPager = view.findViewById(R.id.artist_viewpager)
        AppConfigHolder.impl.setupViewPager(ViewPagerFrom.ArtistFragment, mViewPager)

        mEmptyLayout = view.findViewById<RelativeLayout>(R.id.empty_layout)
        mDataEmptyLayout = mEmptyLayout?.findViewById(R.id.data_empty_layout)
        mDataLoadingLayout = mEmptyLayout?.findViewById(R.id.data_loading_layout)
        mLoadingAnimator = mEmptyLayout?.findViewById(R.id.data_loading)
        mEmptyIcon = mEmptyLayout?.findViewById(R.id.data_empty_icon)
        mEmptyTitle = mEmptyLayout?.findViewById(R.id.data_empty_title)
        // Only the empty/error panel is clickable, and onClick routes it to a refetch.
        mDataEmptyLayout?.setOnClickListener(this)

        // Called from initView, so each new view starts its own collection tied to that view's
        // lifecycle.
        observeStateWhenStart()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // For example, "12" gives 12, a missing param gives null and so -1, and "abc" throws
            // NumberFormatException, which the catch absorbs and leaves -1.
            schemeTabTypeId = DeepLinkHelper.getFragmentParam("id", this)?.toInt() ?: -1
        } catch (e: Exception) {
            // an unparsable id keeps the default tab
        }

        artistsViewModel.setFetchAction {
            fetchArtistAllType()
        }
    }

    private fun sendTabSelectLog(pos: Int) {
        // With three titles, pos 3 or -1 is only logged, so titles[pos] below cannot go out of
        // range.
        if (pos < 0 || pos >= titles.size) {
            Logger2.log(TAG, "sendTabSelectLog err pos:$pos")
            return
        }
        // The path is pagePath with a child tab node; the extras carry the page id, a fixed elem
        // id and the title of the selected tab.
        val sourceType = SourceType.makeSourceTypeWithRoot(pagePath)
                .appendChild("歌手tab")
        val extras: MutableMap<String, String> = LinkedHashMap()
        extras["page_id"] = getPageId()
        extras["elem_id"] = "singer"

        extras["tab_type"] = titles[pos]
        StatReporter.sendLog(sourceType.generatePath(), null, extras)
    }

    override fun onViewModelPreDo() {
        super.onViewModelPreDo()
        artistsViewModel.prepare()
    }


    private fun setLoadingAnimate(needAnimate: Boolean) {
        if (needAnimate) {
            mLoadingAnimator?.startAnimators()
        } else {
            mLoadingAnimator?.pauseAnimators()
        }
    }

    /**
     * The loading and empty views share one container, so the empty view is hidden while the
     * container stays visible.
     */
    fun showDataLoadingLayout() {
        setLoadingAnimate(true)
        mDataEmptyLayout?.visibility = View.GONE
        mDataLoadingLayout?.visibility = View.VISIBLE
        mEmptyLayout?.visibility = View.VISIBLE
    }

    /**
     * For success the list loaded but was empty, so the panel prompts a tap; failure shows the
     * error text; the empty status shows "暂无" plus typeName; any other code keeps the previous
     * icon and text. The loading animation is not paused here.
     */
    fun showDataEmptyLayout(errCode: Int, typeName: String) {
        if (errCode == ResultMapper.successStatus) {
            mEmptyIcon?.setImageResource(R.drawable.ic_main_data_empty)
            mEmptyTitle?.text = requireContext().resources.getString(R.string.data_click_tips)
        } else if (errCode == ResultMapper.failureStatus) {
            mEmptyIcon?.setImageResource(R.drawable.ic_main_data_failure)
            mEmptyTitle?.text = requireContext().resources.getString(R.string.data_error_tips)
        } else if (errCode == ResultMapper.emptyStatus) {
            mEmptyIcon?.setImageResource(R.drawable.ic_main_data_none)
            mEmptyTitle?.text = "暂无$typeName"
        }
        mDataLoadingLayout?.visibility = View.GONE
        mDataEmptyLayout?.visibility = View.VISIBLE
        mEmptyLayout?.visibility = View.VISIBLE
    }


    fun hideEmptyLayout() {
        setLoadingAnimate(false)
        mEmptyLayout?.visibility = View.GONE
    }

    /**
     * Rebuilds the tab strip and pager from titles and typeList, so it must run after titles has
     * been refilled.
     */
    fun updataTabView() {
        val mainActivity = this.requireContext()
        val adapter = TabTitleAdapter(mainActivity).apply {
            setMode(0)
            setPaddingMode(1)
            setStretchToFill(false)
            // The 10 is the fallback passed along with the dp_10 resource.
            setTabMarginEnd(DimensionUtils.getDimensionPixels(context, R.dimen.dp_10, 10))
        }
        mIndicator?.run { setNavigator(adapter) }
        val pagerAdapter = object : BaseFragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                // The page count follows typeList while tab titles come from titles, which is one
                // reason the two lists must match in length.
                return typeList?.size ?: 0
            }

            override fun createFragment(position: Int): BaseFragment {
                val fragment: BaseFragment = ArtistClassifyFragment()
                val bundle = Bundle()
                val list = typeList
                // A position outside typeList yields a fragment with no arguments at all.
                if (list != null && position >= 0 && position < list.size) {
                    bundle.putInt("artistcategory", list[position].typeId)
                    bundle.putString("type", titles.getOrNull(position) ?: "Unknown")
                    bundle.putString("keyPageId", "MusicianList")
                    bundle.putSerializable("keyPagePath", SourceType.makeSourceTypeWithRoot(pagePath))
                    fragment.arguments = bundle
                }
                return fragment
            }
        }
        mViewPager?.adapter = pagerAdapter
        mViewPager?.offscreenPageLimit = 1
        // Clearing listeners first keeps repeated rebuilds from stacking duplicate listeners and
        // double-logging.
        mViewPager?.clearOnPageChangeListeners()

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Saving the selection lets the next rebuild return to this tab when no deep-link
                // tab matches.
                artistsViewModel.pageIndex = position
                sendTabSelectLog(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // With typeIds [5, 8, 12] and schemeTabTypeId 8, selectPos is 1 and page 1 opens. With no
        // match it is -1, so the saved pageIndex is used, and a negative value is clamped to 0.
        val selectPos = typeList?.indexOfFirst {
            it.typeId == schemeTabTypeId
        } ?: -1
        val pageIndex = if (selectPos >= 0) {
            selectPos
        } else {
            val mPageIndex = artistsViewModel.pageIndex
            if (mPageIndex < 0) 0 else mPageIndex
        }
        // Moving to another page logs it through onPageSelected; a page that stays current is
        // logged here.
        val startItem = mViewPager?.currentItem
        mViewPager?.run { currentItem = pageIndex }
        // A null startItem is logged as position 0.
        if (mViewPager?.currentItem == startItem) sendTabSelectLog(startItem ?: 0)
        val mIndicator = this.mIndicator
        if (mIndicator != null) {
            // Unlike updateTabData, this hides the indicator based on titles, not typeList.
            if (titles.isEmpty()) {
                mIndicator.visibility = View.GONE
            } else {
                mIndicator.visibility = View.VISIBLE
            }
            mIndicator.setNavigator(adapter)
            // Binding makes tab taps and page swipes drive each other.
            mViewPager?.run { mIndicator.bindViewPager(this) }
        }
    }

    /**
     * typeList is stored even when null, so the pager count drops to 0. A null or empty list hides
     * the tabs and pager and shows the panel for the given error code.
     */
    fun updateTabData(typeList: List<ArtistCategoryInfo>?, error: Int) {
        this.typeList = typeList
        if (typeList == null || typeList.isEmpty()) {
            mIndicator?.visibility = View.GONE
            mViewPager?.visibility = View.GONE
            showDataEmptyLayout(error, "歌手")
        } else {
            mIndicator?.visibility = View.VISIBLE
            mViewPager?.visibility = View.VISIBLE
            hideEmptyLayout()
            titles.clear()
            for (typeListInfo in typeList) {
                val typeName = typeListInfo.typeName
                titles.add(typeName ?: "")
            }
            updataTabView()
        }
    }


    /**
     * 获取歌手分类
     */
    fun fetchArtistAllType() {
        artistsViewModel.fetchAllTypeArtistData()
    }

    /**
     * Only the empty/error panel is handled; any other view id does nothing.
     */
    override fun onClick(v: View?) {
        var id: Int? = v?.id
        when (id) {
            R.id.data_empty_layout -> emptyLayoutOnclick()

        }
    }

    fun emptyLayoutOnclick() {
        Logger2.log(TAG, "emptyLayoutOnclick")
        fetchArtistAllType()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * context!! throws on null; updataTabView always passes requireContext().
     */
    inner class TabTitleAdapter(context: Context?) : TextTabStrip(context!!) {
        /**
         * Any index past the end of titles gets an empty title instead of an exception.
         */
        override fun getTitle(index: Int): CharSequence {
            if (titles.isEmpty()) {
                return ""
            }
            if (index < titles.size) {
                return titles[index]
            }
            return ""
        }

        override fun createTitleView(context: Context?): BasePagerTitleView {
            return ThemedTextView(context)
        }

        override fun createTabView(context: Context?, index: Int): TabIndicator {
            // The cast assumes the base strip builds its tab view from createTitleView, which here
            // returns a ThemedTextView. Padding falls back to 22 and 11 pixels, and the text size,
            // set in pixels, falls back to 14.
            val iTabIndicator = super.createTabView(context, index) as BasePagerTitleView
            val horizontalPadding = DimensionUtils.getDimensionPixels(context, R.dimen.dp_22, 22)
            val verticalPadding = DimensionUtils.getDimensionPixels(context, R.dimen.dp_11, 11)
            iTabIndicator.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            iTabIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getDimensionFloat(context, R.dimen.font_dimen_1_2, 14f))

            return iTabIndicator
        }
    }

    class TopBackListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * The indicator is released and the tab views dropped before the base class tears down the
     * view.
     */
    override fun onDestroyView() {
        mIndicator?.release()
        mIndicator = null
        mViewPager = null
        super.onDestroyView()
    }

    fun observeStateWhenStart() {
        // launchWhenStarted suspends collection while the view is below STARTED. If
        // viewLifecycleScope is null, nothing is collected.
        this.viewLifecycleScope?.launchWhenStarted {
            artistsViewModel.state.collect(StateCollector())
        }
    }

    private inner class StateCollector : FlowCollector<CommonUiState<List<ArtistCategoryInfo>>> {
        override suspend fun emit(state: CommonUiState<List<ArtistCategoryInfo>>) {
            handleState(state)
        }

        suspend fun handleState(state: CommonUiState<List<ArtistCategoryInfo>>) {
            if (state.isLoading) {
                showDataLoadingLayout()
            } else {
                val data = state.data?.toMutableList()
                // A state that carries no error is treated as failure. For example, non-loading
                // data of an empty list with a null error shows the failure panel, and data of
                // null with a null error does the same.
                val err = state.error?.customCode ?: ResultMapper.failureStatus
                updateTabData(data, err)
            }
        }
    }
}
