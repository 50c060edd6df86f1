/*
 * Tracks paged loading for a save-data view model through a LoadMoreController that load creates
 * lazily and caches, and that reset discards.
 */
package app.state;

import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM;

import java.util.List;

import loadmore.LoadMoreController;

public class SaveDataViewModel<T> extends BaseSaveDataVM<T> {
    private LoadMoreController state;

    @Override
    public void reset() {
        super.reset();
        state = null;
    }


    /**
     * Returns 0 when isEmpty says so; otherwise reads the loaded count from the cached controller
     * or, before any load, from a fresh one.
     */
    public final int getCount() {
        return isEmpty() ? 0 : getState().getLoadedCount();
    }

    public final void load(List<? extends T> list, int pageIndex, int pageSize, Integer initSize) {
        if (initSize != null) {
            setLimit(initSize.intValue());
        }

        LoadMoreController loadMoreState = getState();
        loadMoreState.setPageSize(pageSize);
        this.state = loadMoreState;


        loadMoreState.recordPage(pageIndex, list != null ? list.size() : 0);
    }


    public final LoadMoreController getState() {
        LoadMoreController state = this.state;
        // A controller created here is not stored; only load keeps it.
        return state == null ? createState() : state;
    }

    public LoadMoreController createState() {
        return new LoadMoreController();
    }
}
