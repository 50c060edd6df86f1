/*
 * Shrinks carousel items exponentially with their distance from the focused position. Each item
 * then shifts along the layout axis by half the size it lost, in the direction of its offset.
 */
package cn.zenrevik.autolite.uilib.carousel;

import android.view.View;

import androidx.annotation.NonNull;

public class ScaleItemTransformer extends CarouselLayoutManager.ItemTransformer {

    private final float scale;

    public ScaleItemTransformer(float scale) {
        this.scale = scale;
    }

    @Override
    public KeylineState transform(@NonNull View child,
                                  float offset,
                                  int orientation, int containerSize) {
        // Each unit of offset multiplies the size by 0.8. Offset 0 gives 1 and offset ±2 gives
        // 0.64; the sign of offset has no effect here.
        float scaleFraction = (float) Math.pow(0.8, Math.abs(offset)); //指数退化
        float translateX = 0;
        float translateY = 0;

        // Orientation 1 moves items along Y; any other value moves them along X.
        if (1 == orientation) { //纵向
            translateY = Math.signum(offset) * (child.getMeasuredHeight() * (1 - scaleFraction) / 2);
        } else { //横向
            translateX = Math.signum(offset) * (child.getMeasuredWidth() * (1 - scaleFraction) / 2);
        }

        return new KeylineState(scaleFraction, scaleFraction, translateX, translateY, 1, 0, 0);
    }
}
