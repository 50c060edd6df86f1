/*
 * GridLayoutManager that catches and logs exceptions from layout and scrolling instead of letting
 * them escape. It also lets an optional listener observe layouts and take over scrollToPosition.
 * After each layout pass that completes, onChildrenLaid runs. A scroll request is first offered to
 * onScrollRequest along with a GridManagerRef. The normal grid scroll runs only when there is no
 * listener or the listener returns false.
 */
package cn.zenrevik.autolite.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import logging.Logger2;

public class KwGridLayoutManager extends GridLayoutManager {
    /**
     * Log tag; every constructor sets it to the class name.
     */
    private final String tag;

    @Nullable
    private LayoutChildrenListener layoutListener;

    public interface LayoutChildrenListener {
        void onChildrenLaid(RecyclerView.Recycler recycler, RecyclerView.State state);

        /**
         * Returning true consumes the request; returning false lets the grid perform its own
         * scrollToPosition.
         */
        boolean onScrollRequest(int position, ScrollTarget target);
    }

    public interface ScrollTarget {
    }

    public KwGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.tag = "KwGridLayoutManager";
    }

    public KwGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.tag = "KwGridLayoutManager";
    }

    public KwGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.tag = "KwGridLayoutManager";
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager, androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An exception from super or from the listener is logged at info level and the pass ends
        // without rethrowing. onChildrenLaid runs only if super completed.
        try {
            super.onLayoutChildren(recycler, state);
            if (this.layoutListener != null) {
                this.layoutListener.onChildrenLaid(recycler, state);
            }
        } catch (Exception e) {
            Logger2.i(this.tag, "onLayoutChildren:" + e.getMessage());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            Logger2.i(this.tag, "scrollHorizontallyBy:" + e.getMessage());
            // Reports 0 pixels consumed, so a dx of 40 that throws tells RecyclerView that nothing
            // scrolled rather than 40.
            return 0;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void scrollToPosition(int position) {
        LayoutChildrenListener layoutChildrenListener = this.layoutListener;
        // A new GridManagerRef is built for each request, so the listener can reach this manager
        // through the target.
        if (layoutChildrenListener == null || !layoutChildrenListener.onScrollRequest(position, new GridManagerRef(this))) {
            super.scrollToPosition(position);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            Logger2.i(this.tag, "scrollVerticallyBy:" + e.getMessage());
            // Same 0-pixel fallback as the horizontal case.
            return 0;
        }
    }
}
