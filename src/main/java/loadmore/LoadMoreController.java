/*
 * Tracks which pages are loaded and whether either end is reached. recordPage updates the flags,
 * the loaded page range and the item count. hasMore reports true until the next-complete flag is
 * set.
 */
package loadmore;

import app.display2.SearchKeywordUtil;
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase;

public final class LoadMoreController extends LoadMoreBase {
    public LoadMoreController() {
        super(SearchKeywordUtil.defaultPageSize(), 0, 0, 0, 0, false, false);
    }

    @Override
    public boolean hasMore() {
        return !getNextComplete();
    }

    @Override
    public boolean hasItem() {
        return true;
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public void recordPage(int page, int pageCount) {
        // An empty page or page 0 marks the start as complete. An empty page also marks the end
        // complete and skips counting.
        if (!getPrevComplete() && (pageCount == 0 || page == 0)) {
            setPrevComplete(true);
        }
        if (pageCount == 0) {
            if (!getNextComplete()) setNextComplete(true);
            return;
        }
        // 只有不在已加载范围内的页才计入数量
        boolean outOfLoadedRange = (page > getLoadedPageEnd()) || (getLoadedPageStart() > page);
        if (outOfLoadedRange) {
            setLoadedCount(getLoadedCount() + pageCount);
        }
        setLoadedPageStart(getLoadedPageStart() == -1 ? page : Math.min(getLoadedPageStart(), page));
        setLoadedPageEnd(getLoadedPageEnd() == -1 ? page : Math.max(getLoadedPageEnd(), page));
    }
}
