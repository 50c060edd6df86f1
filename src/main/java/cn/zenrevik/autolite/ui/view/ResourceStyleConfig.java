/*
 * Load-more footer that inflates a fixed layout resource and maps the loading and failure states
 * to the loading_hint and fail_hint views.
 */
package cn.zenrevik.autolite.ui.view;

import cn.zenrevik.autolite.R;
import widget.loadmore.LoadMoreFooter;

public final class ResourceStyleConfig extends LoadMoreFooter {
    @Override // widget.loadmore.LoadMoreFooter
    public int getLayoutRes() {
        return 2131427518;
    }

    @Override // widget.loadmore.LoadMoreFooter
    protected int getEndViewId() {
        // Returns 0 rather than an R.id, so no end view id is supplied to LoadMoreFooter.
        return 0;
    }

    @Override // widget.loadmore.LoadMoreFooter
    protected int getFailViewId() {
        return R.id.fail_hint;
    }

    @Override // widget.loadmore.LoadMoreFooter
    protected int getLoadingViewId() {
        return R.id.loading_hint;
    }
}
