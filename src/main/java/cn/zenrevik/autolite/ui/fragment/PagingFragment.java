/*
 * Base fragment for paged lists. It routes pull-to-refresh and load-more gestures on a
 * CommonRefreshLayout to the subclass hooks refreshData and loadMoreData. The layout and the
 * optional scroll bar come in through setters and must be set before bindRefreshLayout wires the
 * footer, scroll bar and listener. Each helper checks the layout for null, so calls made after
 * onDestroyView releases and clears it do nothing.
 */
package cn.zenrevik.autolite.ui.fragment;

import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.autolite.ui.view.refresh.CommonScrollBar;
import listener.RefreshListener;

public abstract class PagingFragment extends BaseFragment {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Does nothing when no refresh layout has been set yet. The scroll bar is attached only if one
     * was supplied.
     */
    public void bindRefreshLayout() {
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.addDefaultFooter();
            CommonScrollBar commonScrollBar = this.scrollBar;
            if (commonScrollBar != null) {
                commonRefreshLayout.setScrollBar(commonScrollBar);
            }
            // The anonymous listener calls through PagingFragment.this, so the abstract hooks run
            // on the concrete subclass.
            commonRefreshLayout.setRefreshListener(new RefreshListener() {
                @Override // refresh.RefreshListener
                public void onLoadMore() {
                    PagingFragment.this.loadMoreData();
                }

                @Override // refresh.RefreshListener
                public void onRefresh() {
                    PagingFragment.this.refreshData();
                }
            });
            // Runs even when a scroll bar was attached, so after binding the scroll bar always
            // starts out disabled.
            commonRefreshLayout.setScrollBarEnabled(false);
        }
    }

    public abstract int getCurrentPageCount();

    public final CommonRefreshLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    public final CommonScrollBar getScrollBar() {
        return this.scrollBar;
    }

    public abstract void loadMoreData();

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.release();
        }
        // After release, the reference is cleared so that setLoadEnable, stopLoadMore and
        // stopRefresh become no-ops. The scrollBar reference is not cleared.
        this.refreshLayout = null;
        super.onDestroyView();
    }

    public abstract void refreshData();

    public void setLoadEnable(boolean enabled) {
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.setLoadEnabled(enabled);
        }
    }

    public final void setRefreshLayout(CommonRefreshLayout commonRefreshLayout) {
        this.refreshLayout = commonRefreshLayout;
    }

    public final void setScrollBar(CommonScrollBar commonScrollBar) {
        this.scrollBar = commonScrollBar;
    }

    /**
     * The success flag is passed to finishLoad unchanged; without a layout the call is ignored.
     */
    public void stopLoadMore(boolean success) {
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.finishLoad(success);
        }
    }

    /**
     * Mirrors stopLoadMore, but for the refresh gesture.
     */
    public void stopRefresh(boolean success) {
        CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
        if (commonRefreshLayout != null) {
            commonRefreshLayout.finishRefresh(success);
        }
    }
}
