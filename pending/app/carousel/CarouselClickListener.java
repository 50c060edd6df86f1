package app.carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.autolite.uilib.carousel.CarouselLayoutManager;

/**
 * A base class used to wrap touch click listener. You may implement this
 * if you wish to react on clicks against the center or left/right items.
 */
public abstract class CarouselClickListener {

    @NonNull
    private final RecyclerView recyclerView;

    @NonNull
    private final CarouselLayoutManager layoutManager;

    /**
     * One listener instance is shared by every child. The view passed in decides whether it is
     * treated as the center or a side item.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // During a pending adapter update this can be NO_POSITION (-1). That takes the side
            // branch unless the center position is also -1.
            final int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
            final int centerItem = layoutManager.getCenterItemPosition();
            if (position == centerItem) {
                onCenterClick(recyclerView, layoutManager, v);
            } else {
                onSideClick(recyclerView, layoutManager, v);
            }
        }
    };

    /**
     * Creates the wrapper for the click listener
     *
     * @param recyclerView  recycler view to handle clicks
     * @param layoutManager layout manager to get current adapter position
     */
    protected CarouselClickListener(@NonNull final RecyclerView recyclerView,
                                    @NonNull final CarouselLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        // Only children attached after this point get the listener. Setting it replaces any click
        // listener the adapter put on the item view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Cleared on detach so a recycled view never reports clicks while it is off
                // screen.
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Called for any click whose adapter position differs from the center item position.
     */
    protected abstract void onSideClick(@NonNull RecyclerView recyclerView,
                                        @NonNull CarouselLayoutManager layoutManager,
                                        @NonNull View view);

    protected abstract void onCenterClick(@NonNull RecyclerView recyclerView,
                                          @NonNull CarouselLayoutManager layoutManager,
                                          @NonNull View view);
}
