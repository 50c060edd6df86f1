/*
 * LinearLayoutManager hardened like the grid variant. Layout, scrolling by position and focus
 * search failures are caught and logged rather than thrown. An optional listener sees each
 * completed layout and may consume scrollToPosition requests; it receives a LinearManagerRef
 * wrapping this manager. When there is no listener, or it returns false, the stock scroll runs.
 */
package cn.zenrevik.autolite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import logging.Logger2;

public class KwLinearLayoutManager extends LinearLayoutManager {
    @Nullable
    private LayoutChildrenListener layoutListener;

    public interface LayoutChildrenListener {
        void onChildrenLaid(RecyclerView.Recycler recycler, RecyclerView.State state);

        boolean onScrollRequest(int position, ScrollTarget target);
    }

    public interface ScrollTarget {
    }

    public KwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // Pure delegation; super fills both slots of extraLayoutSpace.
        super.calculateExtraLayoutSpace(state, extraLayoutSpace);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public View onFocusSearchFailed(View view, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Catches any Throwable, including Errors, and returns null. RecyclerView treats null as
        // no view to move focus to.
        try {
            return super.onFocusSearchFailed(view, direction, recycler, state);
        } catch (Throwable ignored) {
            Logger2.i("KwLinearLayoutManager", "onFocusSearchFailed ");
            return null;
        }
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from super or from the listener is logged and swallowed. The listener is
        // skipped if super threw.
        try {
            super.onLayoutChildren(recycler, state);
            if (this.layoutListener != null) {
                this.layoutListener.onChildrenLaid(recycler, state);
            }
        } catch (Exception e) {
            Logger2.i("KwLinearLayoutManager", "onLayoutChildren:" + e.getMessage());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void scrollToPosition(int position) {
        LayoutChildrenListener layoutChildrenListener = this.layoutListener;
        // The listener sees the position first; returning true stops the default scroll.
        if (layoutChildrenListener == null || !layoutChildrenListener.onScrollRequest(position, new LinearManagerRef(this))) {
            super.scrollToPosition(position);
        }
    }

    public KwLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
