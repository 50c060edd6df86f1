package cn.zenrevik.autolite.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import listener.RefreshListener;
import app.skin3.Skinnable;

/**
 * Pull-to-refresh and pull-to-load container. The header sits above and the footer below the
 * content, and both are revealed by scrolling this view itself: negative scrollY for refresh,
 * beyond contentOffset for load. Pulls arrive mainly as nested scrolls from the content.
 */
public class CommonRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild, CommonScrollBar.ScrollBarListener, Skinnable {

    public View headerView;
    private CommonScrollBar scrollBar;
    private boolean scrollBarEnabled = true;
    private int footerHeight;
    private float scrollBarHeight;
    private int refreshDragDistance;
    private int loadDragDistance;
    /**
     * Every change goes through updateStatus, which notifies the header, the footer and the
     * listener.
     */
    private RefreshStatus status = RefreshStatus.DEFAULT;
    private int headerHeight;
    public View footerView;

    @Nullable
    public RefreshHeader refreshHeader;
    @Nullable
    public LoadFooter loadFooter;
    private CompleteInfo completeInfo;
    private RefreshStatusView defaultFooter;
    /**
     * 正在滚动回顶部，滚动到顶后再触发刷新
     */
    private boolean scrollingToTop = false;
    public boolean loadingMore = false;
    public boolean refreshing = false;
    private boolean scrollToTopEnabled = false;
    private boolean loadAlwaysEnabled = false;
    /**
     * 滑动方向：-1 无，11 下拉刷新，12 上拉加载
     */
    private int scrollDirection = -1;
    private RefreshListener refreshListener;
    private boolean loadEnabled = true;
    private boolean refreshEnabled = true;
    private ScrollChecker scrollChecker;
    /**
     * Kept up to date by onLayout.
     */
    public int contentOffset;

    private boolean beingDragged;
    private View contentView;
    private int activePointerId;
    private float initialDownY;
    private float lastDownY;
    private float touchSlop;
    private boolean nestedScrollActive;
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    private final int[] preScrollOffset = new int[2];
    private final int[] scrollOffset = new int[2];

    public CommonRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        setWillNotDraw(false);
        findContentView();
    }

    /**
     * Runs when a drag ends. BEFORE states return to 0 and report a cancel, and AFTER states
     * animate to the refresh or load position and then report DOING. Drag distances are reset in
     * every case, the direction only in the default case.
     */
    private void finishDrag() {
        switch (status) {
            case REFRESH_BEFORE:
                animateScrollBack(RefreshStatus.REFRESH_CANCEL);
                break;
            case REFRESH_AFTER:
                startRefresh();
                break;
            case LOAD_BEFORE:
                animateScrollBack(RefreshStatus.LOAD_CANCEL);
                break;
            case LOAD_AFTER:
                startLoad();
                break;
            default:
                scrollDirection = -1;
        }
        refreshDragDistance = 0;
        loadDragDistance = 0;
    }

    private void updateScrollBar() {
        if (!scrollBarEnabled) {
            return;
        }
        if (scrollBar != null) {
            // The content is cast to RecyclerView, so the scroll bar needs a RecyclerView content.
            int offset = computeScrollBarOffset((RecyclerView) contentView);
            // The jump to the top has arrived. Calling scrollToTop again now finds nothing to
            // scroll and triggers the refresh.
            if (offset == 0 && scrollingToTop) {
                scrollingToTop = false;
                scrollToTop();
            }
            scrollBar.setScrollOffset(offset);
        }
    }

    /**
     * Animates back to scrollY 0, reporting the given status on every frame and DEFAULT at the
     * end. DEFAULT clears loadingMore, and the posted check resyncs the scroll bar once the offset
     * is gone.
     */
    private void animateScrollBack(RefreshStatus refreshComplete) {
        animateScrollTo(getScrollY(), 0, new AnimationListener() {
            @Override
            public void onEnd() {
                updateStatus(RefreshStatus.DEFAULT);
                post(scrollCheckRunnable);
            }

            @Override
            public void onUpdate() {
                updateStatus(refreshComplete);
            }
        });
    }

    private void startLoad() {
        loadingMore = true;
        // Holds the footer fully in view at contentOffset + footerHeight while loading. LOAD_READY
        // is reported every frame, and LOAD_DOING, which calls onLoadMore, at the end.
        animateScrollTo(getScrollY(), footerHeight + contentOffset, new AnimationListener() {
            @Override
            public void onUpdate() {
                updateStatus(RefreshStatus.LOAD_READY);
            }

            @Override
            public void onEnd() {
                updateStatus(RefreshStatus.LOAD_DOING);
            }
        });
    }

    private void startRefresh() {
        refreshing = true;
        int y = getScrollY();
        // This is the animation target: minus the refresh height, so the header stays fully shown
        // while refreshing.
        int fromY = -(refreshHeader == null || refreshHeader.getRefreshHeight() == 0 ? headerHeight : refreshHeader.getRefreshHeight());
        animateScrollTo(y, fromY, new AnimationListener() {
            @Override
            public void onUpdate() {
                updateStatus(RefreshStatus.REFRESH_READY);
            }

            @Override
            public void onEnd() {
                updateStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    @SuppressLint("NewsApi")
    private void checkDragStart(float y) {
        float yMove = y - initialDownY;
        if (yMove > touchSlop && !beingDragged) {
            // The drag starts at the slop boundary, so the slop itself is not applied as movement.
            // Example: down at 100, slop 16, move to 130 gives lastDownY 116 and a first delta of
            // 14. Only a downward move past the slop starts a drag.
            lastDownY = initialDownY + touchSlop;
            beingDragged = true;
        }
    }

    private void finishRefreshAfter(boolean success, long delayMillis) {
        setCompleteInfo(success, "");
        updateStatus(RefreshStatus.REFRESH_COMPLETE);
        postDelayed(refreshCompleteRunnable, delayMillis);
    }

    private void updateStatus(RefreshStatus newStatus) {
        status = newStatus;
        int scrollY = getScrollY();
        switch (status) {
            case DEFAULT:
                resetLoading();
                break;
            case REFRESH_READY:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshReady((scrollY), headerHeight);
                }
                break;
            case REFRESH_AFTER:
                //距离足够了 松开刷新
                if (refreshHeader != null) {
                    refreshHeader.onRefreshAfter(scrollY, headerHeight);
                }
                break;
            case REFRESH_BEFORE:
                //距离不够 继续拖拽刷新
                if (refreshHeader != null) {
                    refreshHeader.onRefreshBefore((scrollY), headerHeight);
                }
                break;
            case REFRESH_DOING:
                //正在刷新
                if (refreshHeader != null) {
                    refreshHeader.onRefreshDoing((scrollY), headerHeight);
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
            case REFRESH_COMPLETE:
                //刷新完成
                if (refreshHeader != null) {
                    refreshHeader.onRefreshComplete((scrollY), headerHeight, completeInfo);
                }
                break;

            case REFRESH_CANCEL:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshCancel((scrollY), headerHeight);
                }
                break;
            case LOAD_READY:
                if (loadFooter != null) {
                    loadFooter.onLoadReady((scrollY));
                }

                break;
            case LOAD_AFTER:
                if (loadFooter != null) {
                    loadFooter.onLoadAfter((scrollY));
                }
                break;
            case LOAD_BEFORE:
                if (loadFooter != null) {
                    loadFooter.onLoadBefore((scrollY));
                }
                break;
            case LOAD_DOING:
                if (loadFooter != null) {
                    loadFooter.onLoadDoing((scrollY));
                    // The default footer's animation starts only when a loadFooter is set.
                    if (defaultFooter != null) {
                        defaultFooter.startLoading();
                    }
                }
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
                break;
            case LOAD_COMPLETE:
                if (loadFooter != null) {
                    loadFooter.onLoadComplete((scrollY), completeInfo);
                    if (defaultFooter != null) {
                        defaultFooter.stopLoadingDelayed();
                    }
                }
                break;
            case LOAD_CANCEL:
                if (loadFooter != null) {
                    loadFooter.onLoadCancel((scrollY));
                }
                break;
            default:
                break;
        }
    }

    Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            updateScrollBar();
        }
    };
    boolean recyclerListenerAdded = false;
    boolean adapterObserverAdded = false;
    int totalScrollY = 0;

    private void attachRecyclerView() {
        // The flag keeps the listeners from being added twice.
        if (contentView instanceof RecyclerView && !recyclerListenerAdded) {
            recyclerListenerAdded = true;
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    totalScrollY = totalScrollY + dy;
                    super.onScrolled(recyclerView, dx, dy);
                    // The scroll bar follows the content only while the layout itself is not
                    // pulled out.
                    if (getScrollY() == 0) {
                        updateScrollBar();
                    }
                }
            });
            ((RecyclerView) contentView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // The adapter observer is registered when the first child attaches, since
                    // children come from the adapter. Every data change then schedules a scroll
                    // bar check.
                    if (!adapterObserverAdded) {
                        if (scrollBarEnabled) {
                            computeScrollBarOffset((RecyclerView) contentView);
                        }
                        adapterObserverAdded = true;
                        ((RecyclerView) contentView).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                scheduleScrollCheck();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                super.onItemRangeChanged(positionStart, itemCount);
                                scheduleScrollCheck();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                super.onItemRangeInserted(positionStart, itemCount);
                                scheduleScrollCheck();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                                scheduleScrollCheck();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                super.onItemRangeRemoved(positionStart, itemCount);
                                scheduleScrollCheck();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                super.onItemRangeChanged(positionStart, itemCount, payload);
                                scheduleScrollCheck();
                            }
                        });
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {

                }
            });
        }
    }

    private void scrollToTop() {
        if (scrollToTopEnabled) {
            if (canScrollUp()) {
                if (contentView != null && ((RecyclerView) contentView).getLayoutManager().getItemCount() > 0) {
                    // Content height in screens. Example: a 3000 px range in a 1000 px view gives
                    // 3. Two screens or more jump without animation, and shorter content scrolls
                    // smoothly.
                    int scrollCount = ((RecyclerView) contentView).computeVerticalScrollRange() / contentView.getMeasuredHeight();

                    if (scrollCount >= 2) {
                        ((RecyclerView) contentView).getLayoutManager().scrollToPosition(0);
                    } else {
                        ((RecyclerView) contentView).smoothScrollToPosition(0);
                    }
                    // Lets updateScrollBar start the refresh once offset 0 is reached.
                    scrollingToTop = true;
                }
            } else {
                // Already at the top, so the refresh starts at once.
                triggerRefresh();
            }
        }
    }

    private int computeScrollBarOffset(RecyclerView recyclerView) {
        if (scrollBar == null) {
            return 0;
        }
        if (scrollBarEnabled) {
            // Track height excludes the bar's padding. It is read here because the bar may not
            // have been measured when it was set.
            scrollBarHeight = scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        updateScrollBarVisibility(range);
        // Thumb length is extent over range, and the offset maps the scroll position onto the
        // track. Example: offset 500, range 2000 and track 400 give 100 px. An offset of 0 over a
        // range of 0 is NaN in float, and the int cast of NaN is 0.
        scrollBar.setThumbRatio(extent * 1.0f / range, range);
        return (int) (offset * 1.0f / range * scrollBarHeight);
    }

    private void updateScrollBarVisibility(int range) {
        int visiblity = getVisibility();
        // The bar is hidden while the content fits in the layout, and otherwise follows this
        // layout's own visibility.
        if (range <= getMeasuredHeight()) {
            scrollBar.setVisibility(INVISIBLE);
        } else {
            scrollBar.setVisibility(visiblity);
        }
    }

    Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the finishRefresh delay. refreshing is cleared as the animation back
            // starts, not when it ends.
            animateScrollBack(RefreshStatus.REFRESH_COMPLETE);
            refreshing = false;
        }
    };

    private void triggerRefresh() {
        updateStatus(RefreshStatus.REFRESH_BEFORE);
        refreshing = true;
        measureView(headerView);
        // Programmatic refresh. It measures the header with unbounded specs, animates from 0 to
        // the refresh position reporting READY per frame, then reports DOING.
        animateScrollTo(0, -(refreshHeader != null && refreshHeader.getRefreshHeight() != 0 ? refreshHeader.getRefreshHeight() : headerHeight), new AnimationListener() {
            @Override
            public void onUpdate() {
                updateStatus(RefreshStatus.REFRESH_READY);
            }

            @Override
            public void onEnd() {
                updateStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    private void findContentView() {
        if (contentView == null) {
            // The content is the first child that is neither header nor footer, and once found it
            // is kept. The constructor runs before any children are added, so later calls from
            // inflate, measure, layout and interception fill it in.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(headerView) && !child.equals(footerView)) {
                    contentView = child;
                    attachRecyclerView();
                    break;
                }
            }
        }
    }

    Runnable loadCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the finishLoad delay. loadingMore is cleared now, and again by DEFAULT
            // when the animation ends.
            animateScrollBack(RefreshStatus.LOAD_COMPLETE);
            loadingMore = false;
        }
    };

    private void handleLoadDrag(int dy) {
        if ((footerView != null || loadAlwaysEnabled) && scrollDirection == 12) {
            // Pending scroll bar checks are dropped while the footer is being dragged.
            cancelScrollCheck();
            scrollByOffset(-dy);
            // Loading arms once the whole footer has scrolled in, at contentOffset + footerHeight.
            if (getScrollY() >= contentOffset + footerHeight) {
                updateStatus(RefreshStatus.LOAD_AFTER);
            } else {
                updateStatus(RefreshStatus.LOAD_BEFORE);
            }
        }
    }

    private void cancelScrollCheck() {
        getHandler().removeCallbacks(scrollCheckRunnable);
    }

    private void scheduleScrollCheck() {
        // Each call posts another check 500 ms out. cancelScrollCheck removes every pending one.
        postDelayed(scrollCheckRunnable, 500);
    }

    private void resetLoading() {
        loadingMore = false;
    }

    private void handleRefreshDrag(int dy) {
        int scrollY = getScrollY();
        if (scrollY <= 0 && scrollDirection == 11) {
            cancelScrollCheck();
            scrollByOffset(dy);
            int refreshHeight = refreshHeader == null || refreshHeader.getRefreshHeight() == 0 ? headerHeight : refreshHeader.getRefreshHeight();
            // The threshold is compared with the scrollY read before this step's scroll. The pull
            // must exceed the header's own refresh height when that is non-zero, otherwise the
            // measured header height.
            if (Math.abs(scrollY) > refreshHeight) {
                updateStatus(RefreshStatus.REFRESH_AFTER);
            } else {
                updateStatus(RefreshStatus.REFRESH_BEFORE);
            }
        }
    }

    /**
     * Animates scrollY over 300 ms. onUpdate runs after each scrollTo, so status callbacks fire
     * once per frame, and onEnd runs once when the animator ends.
     */
    private void animateScrollTo(int from, int to, AnimationListener listener) {
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setDuration(300).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (Integer) valueAnimator.getAnimatedValue();
                CommonRefreshLayout.this.scrollTo(0, h);
                postInvalidate();
                listener.onUpdate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onEnd();
            }
        });
    }

    public void release() {
        Log.e("kwuolog","释放commconRefreshLayout");
        // Both finishes post their completion runnables with no delay, so the flags clear only
        // when those runnables run.
        finishRefresh(true);
        finishLoad(true);
        if (defaultFooter != null) {
            defaultFooter.stopLoading();
            defaultFooter = null;
        }
        refreshListener = null;
    }

    public void setHeaderMarginEnd(int dimensionPixelSize) {
        ((MarginLayoutParams) defaultFooter.getLayoutParams()).setMarginEnd(dimensionPixelSize);
        defaultFooter.setLayoutParams(defaultFooter.getLayoutParams());
    }

    public void setScrollBarEnabled(boolean scrollBarEnabled) {
        this.scrollBarEnabled = scrollBarEnabled;
        if (scrollBarEnabled) {
            scrollBar.setVisibility(View.VISIBLE);
        } else {
            scrollBar.setVisibility(View.GONE);
        }
    }

    interface AnimationListener {
        void onUpdate();

        void onEnd();
    }

    public interface CompleteInfo {
        boolean isSuccess();

        String getMessage();
    }

    /**
     * 刷新接口
     */
    public interface RefreshHeader {

        /**
         * 取消刷新中
         *
         * @param scrollY scrollY
         */
        void onRefreshCancel(int scrollY, int headerHeight);

        /**
         * 刷新前
         *
         * @param scrollY scrollY
         */
        void onRefreshBefore(int scrollY, int headerHeight);

        /**
         * 刷新完成
         */
        void onRefreshComplete(int scrollY, int headerHeight, CompleteInfo completeInfo);

        /**
         * 刷新后
         */
        void onRefreshAfter(int scrollY, int headerHeight);

        /**
         * 刷新中
         */
        void onRefreshDoing(int scrollY, int headerHeight);

        /**
         * 准备刷新
         */
        void onRefreshReady(int scrollY, int headerHeight);

        int getRefreshHeight();
    }

    /**
     * 加载更多接口
     */
    public interface LoadFooter {
        void onLoadBefore(int scrollY);

        void onLoadAfter(int scrollY);

        void onLoadCancel(int scrollY);

        void onLoadDoing(int scrollY);

        void onLoadReady(int scrollY);

        void onLoadComplete(int scrollY, CompleteInfo completeInfo);
    }

    public void finishLoadAfter(boolean success, long delayMillis) {
        setCompleteInfo(success, "");
        updateStatus(RefreshStatus.LOAD_COMPLETE);
        postDelayed(loadCompleteRunnable, delayMillis);
    }

    @Override
    public void applySkin() {
        if (defaultFooter != null) {
            defaultFooter.refreshTextColor();
        }
    }

    /**
     * BEFORE is below the threshold and AFTER past it. READY covers the animation to the hold
     * position and DOING the hold itself. COMPLETE and CANCEL are reported while animating back.
     */
    enum RefreshStatus {
        DEFAULT,
        REFRESH_BEFORE,
        REFRESH_AFTER,
        REFRESH_READY,
        REFRESH_DOING,
        REFRESH_COMPLETE,
        REFRESH_CANCEL,
        LOAD_BEFORE,
        LOAD_AFTER,
        LOAD_READY,
        LOAD_DOING,
        LOAD_COMPLETE,
        LOAD_CANCEL
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CommonLayoutParams(getContext(), attrs);
    }

    /**
     * Every child gets margin params, because measureChildWithMargins reads margins from each
     * child's params.
     */
    private static class CommonLayoutParams extends MarginLayoutParams {

        private CommonLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private CommonLayoutParams(int width, int height) {
            super(width, height);
        }

        private CommonLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public void addFooterView(@NonNull View footerView) {
        this.footerView = footerView;
        // A footer that implements LoadFooter also receives the load callbacks; any other footer
        // only scrolls.
        if (footerView instanceof LoadFooter) {
            this.loadFooter = (LoadFooter) footerView;
        }
        super.addView(footerView, new CommonLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT));
    }

    public void setScrollBar(CommonScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        // Stays hidden until the first range check decides.
        scrollBar.setVisibility(INVISIBLE);
        this.scrollBar.setScrollCallback(this::scrollContentBy);
        if (scrollBarEnabled) {
            scrollBarHeight = scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        }
        // The content view must already be found here. Its own scroll bar is turned off so only
        // this one shows.
        contentView.setVerticalScrollBarEnabled(false);
    }

    public interface ScrollChecker {
        boolean canScroll(CommonRefreshLayout parent, @Nullable View child);
    }

    public boolean canScrollUp() {
        if (scrollChecker != null) {
            return scrollChecker.canScroll(this, contentView);
        }

        return contentView.canScrollVertically(-1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        findContentView();
        final int action = e.getAction();
        // Touch handling runs only while the content can still scroll toward its top and no
        // refresh, load or nested scroll is active. Pulls at the very top arrive through
        // onNestedScroll instead.
        if (!isEnabled() || refreshing || loadingMore || !canScrollUp() || nestedScrollActive) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                beingDragged = false;
                final int initDownIndex = e.findPointerIndex(activePointerId);
                if (initDownIndex < 0) {
                    return false;
                }
                initialDownY = e.getY(initDownIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }
                final int pointerIndex = e.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = e.getY(pointerIndex);
                checkDragStart(y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                activePointerId = -1;
                break;
        }

        return beingDragged;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childWidth = width - getPaddingLeft() - getPaddingRight();

        if (headerView != null) {
            headerHeight = headerView.getMeasuredHeight();
            // The header is laid out above the top edge, so it only shows while scrollY is
            // negative during a pull.
            headerView.layout(childLeft, childTop - headerHeight, childLeft + childWidth, childTop);
        }

        if (contentView == null) {
            findContentView();
        }
        if (contentView != null) {
            childLeft = getPaddingLeft();
            childTop = getPaddingTop();
            contentView.layout(childLeft, childTop,
                    childLeft + contentView.getMeasuredWidth(),
                    childTop + height - getPaddingTop() - getPaddingBottom());
            childTop = contentView.getMeasuredHeight();

            if (footerView != null) {
                footerHeight = footerView.getMeasuredHeight();
                // The footer starts at the content's measured height, so it comes into view only
                // once scrollY passes contentOffset.
                footerView.layout(0, childTop, footerView.getMeasuredWidth(), childTop + footerHeight);
            }

            // This is the scroll distance at which the content's bottom meets this layout's
            // bottom, with the footer just below it. Example: content 1200 px in a 1000 px layout
            // gives 200, and with an 80 px footer loading arms at scrollY 280. It is zero or
            // negative when the content is no taller than the layout.
            contentOffset = childTop - getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentView == null) {
            findContentView();
        }

        if (contentView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // Every visible child is measured with margins. The header height is cached so
                // refresh thresholds hold before the first layout.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }

            if (headerView != null) {
                headerHeight = headerView.getMeasuredHeight();
            }
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }


    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {

        // A reverse drag while the header is pulled out is consumed here, before the content
        // scrolls, so the header closes first.
        if (refreshEnabled && null != headerView && !refreshing && scrollDirection == 11 && dy > 0 && refreshDragDistance > 0) {
            refreshDragDistance -= dy;
            if (refreshDragDistance <= 0) {
                refreshDragDistance = 0;
                // The reverse drag has used up the pulled distance, so dy is rewritten to land
                // exactly on scrollY 0, because handleRefreshDrag(-dy) halves and negates it
                // again. Example: scrollY -30 gives dy 60, and scrollByOffset(-60) scrolls by +30,
                // back to 0.
                dy = (int) (-getScrollY() / 0.5f);
            }
            handleRefreshDrag(-dy);
            consumed[1] = dy;
        }

        // A reverse drag while the footer is pulled out is likewise consumed here, shrinking
        // loadDragDistance.
        if (loadEnabled && !loadingMore && footerView != null && dy < 0 && getScrollY() >= contentOffset && loadDragDistance > 0 && scrollDirection == 12) {
            loadDragDistance += dy;
            handleLoadDrag(dy);
            consumed[1] = dy;
        }

        final int[] parentConsumed = this.preScrollOffset;
        // Whatever this view left unconsumed is offered to its own nested scrolling parent, and
        // that parent's share is added to consumed.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The outer parent sees the scroll first, and this layout works only on what remains.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, scrollOffset);
        // This is what is left after this view's own parent had its turn, plus how far that parent
        // shifted this view. Negative means the content is at its top and the finger keeps pulling
        // down.
        int _dy = dyUnconsumed + scrollOffset[1];

        if (refreshEnabled && null != headerView && _dy < 0 && !refreshing && !canScrollUp()) {
            refreshDragDistance += Math.abs(_dy);
            if (scrollDirection == -1 || refreshDragDistance != 0) {
                scrollDirection = 11;
            }
            handleRefreshDrag(Math.abs(_dy));
        }
        // The load pull stops accumulating once loadDragDistance exceeds four footer heights, for
        // example 240 px for a 60 px footer.
        if (loadEnabled && (loadAlwaysEnabled || footerView != null) && getScrollY() >= contentOffset && !loadingMore && loadDragDistance <= footerHeight * 4) {
            loadDragDistance += _dy;
            if (scrollDirection == -1 || loadDragDistance != 0) {
                scrollDirection = 12;
            }
            handleLoadDrag(_dy);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes);
        // Vertical nested scrolls are passed on to this layout's own parent. nestedScrollActive
        // keeps the direct touch path out while the child drives the gesture.
        this.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
        // Drag distances are counted per gesture.
        refreshDragDistance = 0;
        loadDragDistance = 0;
        nestedScrollActive = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        parentHelper.onStopNestedScroll(target);
        nestedScrollActive = false;
        // The status left by the last drag step decides the outcome: commit when past the
        // threshold, animate back otherwise.
        finishDrag();
        stopNestedScroll();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (!isEnabled() || !canScrollUp() || loadingMore || refreshing || nestedScrollActive) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                checkDragStart(y);
                if (beingDragged && !canScrollUp()) {
                    // Delta since the previous move event, since lastDownY is updated at the end
                    // of each move.
                    final float yDiff = y - lastDownY;
                    // An upward drag while the layout is scrolled past 0 cancels this gesture.
                    if (yDiff < 0 && getScrollY() > 0) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                    scrollDirection = 11;
                    handleRefreshDrag((int) yDiff);
                }
                lastDownY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                if (index < 0) {
                    return false;
                }
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (ev.findPointerIndex(activePointerId) < 0) {
                    return false;
                }

                if (beingDragged) {
                    beingDragged = false;
                    finishDrag();
                }
                activePointerId = -1;
                // ACTION_UP never reports the event as handled.
                return false;
            default:
                // Any other action ends the drag as if released.
                finishDrag();
                return false;
        }
        return true;
    }

    public void addDefaultFooter() {
        if (footerView == null) {
            defaultFooter = new RefreshStatusView(getContext());
            addFooterView(defaultFooter);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new CommonLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also stops this view from starting nested scrolls with its parent.
        setNestedScrollingEnabled(enabled);
        super.setEnabled(enabled);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (scrollBar != null && scrollBarEnabled) {
            // The content is cast to RecyclerView here as well.
            updateScrollBarVisibility(((RecyclerView) contentView).computeVerticalScrollRange());
        }
    }

    public void measureView(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public void scrollByOffset(int dy) {
        // This is the drag damping. The view moves half as far as the finger, with the sign
        // flipped, so dy 40 becomes scrollBy(0, -20). Positive dy pulls the header into view and
        // negative dy pushes toward the footer.
        float offsetY = -dy * 0.5f;
        if (getScrollY() < 0 && scrollBar != null) {
            scrollBar.setScrollOffset(0);
        }
        scrollBy(0, (int) offsetY);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new CommonLayoutParams(p);
    }

    @Override
    public void scrollContentBy(float yDiff) {
        // Called by the scroll bar when its thumb is dragged; it moves the content by the same
        // amount.
        contentView.scrollBy(0, (int) yDiff);
    }

    private void setCompleteInfo(boolean success, String message) {
        this.completeInfo = new CompleteInfo() {
            @Override
            public boolean isSuccess() {
                return success;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    public void finishLoad(boolean success) {
        // A successful load finishes without delay. A failed one keeps LOAD_COMPLETE on screen for
        // 800 ms so the footer can show the failure.
        finishLoadAfter(success, success ? 0 : 800);
    }

    public void finishRefresh(boolean success) {
        // A successful refresh finishes without delay. A failed one keeps REFRESH_COMPLETE for 800
        // ms.
        finishRefreshAfter(success, success ? 0 : 800);
    }


    /**
     * Dispatch a fling to a nested scrolling parent.
     *
     * <p>This method should be used to indicate that a nested scrolling child has detected
     * suitable conditions for a fling. Generally this means that a touch scroll has ended with a
     * velocity in the direction of scrolling that
     * meets or exceeds the {@link ViewConfiguration#getScaledMinimumFlingVelocity() minimum fling
     * velocity} configured for this platform.</p>
     *
     * <p>If a nested scrolling parent consumed the fling this method will return true.</p>
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     * @param consumed  true if the child consumed the fling, false otherwise
     * @return true if the nested scrolling parent consumed the fling
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Dispatch a fling to a nested scrolling parent before it is processed by this view.
     *
     * <p>Nested pre-fling events are to nested fling events what nested pre-scroll events
     * are to nested scroll events.</p>
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     * @return true if the nested scrolling parent consumed or otherwise reacted to the fling
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * React to a nested fling before the nested child processes it.
     *
     * <p>Nested pre-fling events are to nested fling events what nested pre-scroll events
     * are to nested scroll events.</p>
     *
     * @param target    View that initiated the nested fling
     * @param velocityX Horizontal velocity in pixels per second
     * @param velocityY Vertical velocity in pixels per second
     * @return true if this parent consumed or otherwise reacted to the fling
     */
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Respond to a nested fling by passing it on to the nested scrolling parent.
     *
     * @param target    View that initiated the nested fling
     * @param velocityX Horizontal velocity in pixels per second
     * @param velocityY Vertical velocity in pixels per second
     * @param consumed  If true a child view of this ViewParent consumed the fling
     * @return true if the nested scrolling parent consumed the fling
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Called by a child to initiate a nested scroll operation.
     *
     * @param child    The ViewParent containing target
     * @param target   View that initiated the nested scroll
     * @param axes     Flags consisting of {@link ViewCompat#SCROLL_AXIS_HORIZONTAL}, {@link ViewCompat#SCROLL_AXIS_VERTICAL} or both
     * @return true if the nested scroll includes the vertical axis
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    /**
     * Check if this view supports nested scrolling.
     *
     * @return true if this view supports nested scrolling
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     *
     * <p>Reports info about a scroll in progress to the current nested scrolling parent.</p>
     *
     * <p>This method should be used with {@link #dispatchNestedPreScroll(int, int, int[], int[])}
     * to implement nested cooperative scrolling.</p>
     *
     * @param dxConsumed   Horizontal distance in pixels consumed by this view during this scroll step
     * @param dyConsumed   Vertical distance in pixels consumed by this view during this scroll step
     * @param dxUnconsumed Horizontal scroll distance in pixels not consumed by this view
     * @param dyUnconsumed Vertical scroll distance in pixels not consumed by this view
     * @param offsetInWindow the amount by which this view was offset in the window
     *                                      in view coordinates had been consumed by nested scrolling parents.
     *                                      The value at index 0 is X
     *                                      The value at index 1 is Y
     *                                      This parameter maybe null if window is not needed.
     * @return true if the event was dispatched, false if it could not be dispatched
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Dispatch one step of a nested pre-scrolling in progress.
     *
     * <p><code>Each descendant in the parent chain</code> will have a chance
     * to consume some of the scroll this view wants to apply.</p>
     *
     * <p>If this method returns true (or alternatively has non-zero values in
     * <code>consumed</code>) the caller should adjust its scrolling by the amount consumed.</p>
     *
     * <p>This method should be used with
     * {@link #dispatchNestedScroll(int, int, int, int, int[])} to implement nested
     * cooperative scrolling.</p>
     *
     * @param dx          Horizontal scroll distance in pixels
     * @param dy          Vertical scroll distance in pixels
     * @param consumed    output. If not null, consumed[0] will contain the consumed component of dx and consumed[1] the consumed dy.
     * @param offsetInWindow the amount by which this view's visible offset had been changed by the nested
     *                                      scrolling parent, in view coordinates.
     *                                      The value at index 0 is X
     *                                      The value at index 1 is Y
     *                                      This parameter maybe null if window is not needed.
     * @return true if the parent consumed some or all of the scroll delta
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * @return nested scroll axes flags indicating the axis being scrolled toward by a nested scroll
     */
    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Check if this view has a nested scrolling parent.
     *
     * @return true if this view has a nested scrolling parent
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    /**
     * Set whether this view should participate in nested scrolling operations.
     *
     * <p>Nested scrolling will be enabled by passing <code>true</code>
     * to this method.
     *
     * @param enabled true to enable nested scrolling, false to disable
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Begin a nestable scroll operation along the given axes.
     *
     * <p>This method should be called by a View implementing nested scrolling to declare
     * that it may be the source of nestable scrolls, for example when a user first presses
     * a finger to the touch screen. During a nested scroll, a Parent can optionally intercept
     * <code>onNestedPreScroll</code> and <code>onNestedScroll</code>
     * events for cooperative scrolling with the source View.</p>
     *
     * <p><code>startNestedScroll</code> and <code>stopNestedScroll</code> should always be
     * called in matched pairs.</p>
     *
     * <p>This method will return true if a cooperating parent was found. A return
     * value of false indicates that no suitable cooperating parent existed.
     * The nested scroll will continue to be
     * dispatched to the returned <code>ViewParent</code> until either the scroll
     * operation completes (via {@link #stopNestedScroll()}, or a new nested scroll
     * begins (with <code>startNestedScroll</code>).</p>
     *
     * @param axes Flags consisting of {@link ViewCompat#SCROLL_AXIS_HORIZONTAL}, {@link ViewCompat#SCROLL_AXIS_VERTICAL} or both
     * @return true if a cooperative parent was found and nested scrolling has been enabled for the current gesture
     * @see #stopNestedScroll()
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    /**
     * Stop a nested scroll in progress.
     *
     * <p>Calling this method when a nested scroll has not previously started has no effect.</p>
     *
     * <p><code>startNestedScroll</code> and <code>stopNestedScroll</code> should always be
     * called in matched pairs.</p>
     *
     * @see #startNestedScroll(int)
     */
    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }

}
