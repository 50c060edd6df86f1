/*
 * Handles taps on carousel items. A tap on a side item smoothly scrolls the list toward that item,
 * and a tap on the centered item is passed to the ItemAction given at construction. The two hooks
 * are overrides of CarouselClickListener, and which one runs for a given tap is left to that
 * superclass.
 */
package cn.zenrevik.autolite.uilib.carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.carousel.CarouselClickListener;

public class CarouselItemClickListener extends CarouselClickListener {
    @NonNull
    private final ItemAction listener;

    protected CarouselItemClickListener(@NonNull ItemAction listener,
                                        @NonNull RecyclerView recyclerView,
                                        @NonNull CarouselLayoutManager layoutManager) {
        super(recyclerView, layoutManager);
        this.listener = listener;
    }

    /**
     * The constructor is protected, so code that is neither a subclass nor in this package builds
     * instances through this factory.
     */
    public static CarouselItemClickListener create(@NonNull ItemAction listener,
                                                   @NonNull RecyclerView recyclerView,
                                                   @NonNull CarouselLayoutManager layoutManager) {
        return new CarouselItemClickListener(listener, recyclerView, layoutManager);
    }

    @Override
    protected void onSideClick(@NonNull RecyclerView recyclerView,
                               @NonNull CarouselLayoutManager layoutManager,
                               @NonNull View view) {
        // getPosition gives the tapped child's adapter position, and the list animates to it
        // instead of jumping.
        recyclerView.smoothScrollToPosition(layoutManager.getPosition(view));
    }

    @Override
    protected void onCenterClick(@NonNull RecyclerView recyclerView,
                                 @NonNull CarouselLayoutManager layoutManager,
                                 @NonNull View view) {
        listener.onItemAction(recyclerView, layoutManager, view);
    }

    /**
     * Receives the same list, layout manager and view that the center tap arrived with.
     */
    public interface ItemAction {
        void onItemAction(@NonNull RecyclerView recyclerView,
                          @NonNull CarouselLayoutManager layoutManager,
                          @NonNull View view);
    }
}
