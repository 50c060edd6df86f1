/*
 * Reacts to a carousel's scroll state in two ways. It pauses image loading during drag or fling
 * and resumes it at rest, and after motion ends it nudges the list by the layout manager's snap
 * offset so that an item lands in place. The settled flag links successive calls: any motion
 * clears it, and the next idle state under a CarouselLayoutManager performs one snap and sets the
 * flag again.
 */
package cn.zenrevik.autolite.uilib.carousel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;

public class CarouselScrollListener extends RecyclerView.OnScrollListener {
    /**
     * True when no snap is owed. Dragging or settling clears it, and the next idle state consumes
     * it.
     */
    private boolean settled = true;
    /**
     * Makes the idle branch run only after the motion branch has run, and only once per stop.
     */
    private boolean glidePaused = false;

    // Pauses image loading while the list moves and resumes it once it is idle
    private void handleScrollState(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            glidePaused = true;
            com.bumptech.glide.c_2.v(App.getApplication()).A();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && glidePaused) {
            com.bumptech.glide.c_2.v(App.getApplication()).B();
            glidePaused = false;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        handleScrollState(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Without a CarouselLayoutManager there is no snap offset, so the flag is reset and the
        // snapping is skipped.
        if (!(lm instanceof CarouselLayoutManager)) {
            settled = true;
            return;
        }
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) lm;
        // The smoothScrollBy below starts a new settling phase that clears settled again. When
        // that phase ends, this branch runs once more with whatever offset getSnapOffset then
        // reports.
        if (!settled && newState == RecyclerView.SCROLL_STATE_IDLE) {
            int scroll = layoutManager.getSnapOffset();
            // The offset is applied only on the axis the layout manager scrolls along.
            if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                recyclerView.smoothScrollBy(scroll, 0);
            } else {
                recyclerView.smoothScrollBy(0, scroll);
            }
            layoutManager.onSnapScroll();
            settled = true;
        }

        // Checked after the snap, so an idle state never clears the flag it has just set.
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
            settled = false;
        }
    }
}
