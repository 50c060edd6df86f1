/*
 * Base class for a list's load-more footer. Subclasses name a layout and the ids of its loading,
 * failure and end views. This class keeps a numeric state that is set with setState, and
 * applyState shows the view matching that state, or none, on the footer's holder. A state change
 * appears only once applyState is called again.
 */
package widget.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import quickadapter.BaseViewHolder;

/**
 * 加载更多Footer的基类
 */

public abstract class LoadMoreFooter {

    // 1 空闲，2 加载中，3 加载失败，4 全部加载完毕
    private int state = 1;
    /**
     * Read only by isFooterHidden, and only when an end view exists.
     */
    private boolean alwaysShow = false;

    /**
     * 获取布局资源id
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * 加载中视图的id
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 加载完成全部数据视图的id
     */
    @IdRes
    protected abstract int getEndViewId();

    /**
     * 加载失败视图的id
     */
    @IdRes
    protected abstract int getFailViewId();

    public void setState( int state) {
        this.state = state;
    }
    public int getState() {
        return this.state;
    }

    /**
     * 是否总是加载更多
     */
    public final void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }
    /**
     * 没有结束视图时返回true，否则返回alwaysShow
     */
    public final boolean isFooterHidden() {
        // An end-view id of 0 means there is no end view; the footer then counts as hidden
        // whatever alwaysShow says.
        int endViewId = getEndViewId();
        if(endViewId == 0) {
            return true;
        }

        return alwaysShow;
    }

    private void applyEndView(BaseViewHolder loadFooterView, boolean show) {
        int endViewId = getEndViewId();
        // With no end view there is nothing to toggle, so the 0 id is never passed to
        // setViewVisible.
        if(endViewId !=0) {
            loadFooterView.setViewVisible(endViewId, show);
        }
    }
    private void applyFailView(BaseViewHolder loadFooterView, boolean show) {
        loadFooterView.setViewVisible(getFailViewId(), show);
    }
    private void applyLoadingView(BaseViewHolder loadFooterView, boolean show) {
        loadFooterView.setViewVisible(getLoadingViewId(), show);
    }
    public void applyState(BaseViewHolder loadFooterView) {
        // State values outside 1 to 4 match no case and leave every view as it was.
        switch (state) {
            case 1://全部隐藏
                applyLoadingView(loadFooterView, false);
                applyFailView(loadFooterView, false);
                applyEndView(loadFooterView, false);
                break;
            case 2: //显示进去加载状态
                applyLoadingView(loadFooterView, true);
                applyFailView(loadFooterView, false);
                applyEndView(loadFooterView, false);
                break;
            case 3: //显示失败状态
                applyLoadingView(loadFooterView, false);
                applyFailView(loadFooterView, true);
                applyEndView(loadFooterView, false);
                break;
            case 4: //显示全部加载完毕
                applyLoadingView(loadFooterView, false);
                applyFailView(loadFooterView, false);
                applyEndView(loadFooterView, true);
                break;
        }
    }
}
