/*
 * Concrete footer that uses the library's quick load-more layout and its loading, end and failure
 * ids. Because its end id is non-zero, isFooterHidden follows alwaysShow.
 */
package widget.loadmore;

import com.chad.library.R;

public final class LoadMoreQuickView extends LoadMoreFooter {

    @Override
    public int getLayoutRes() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_load_fail_view;
    }
}
