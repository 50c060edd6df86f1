package app.display2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.display.ScreenConfig
import app.prefs.multiprocess.MultiProcessPrefs
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.NumberUtils
import kotlin.math.roundToInt
import logging.Logger2

/**
 * Grid layout calculator for RecyclerView-based views.
 *
 * Provides column count calculation and item decoration factories
 * for grid layouts, based on available width and item width.
 */
object GridLayoutHelper {

    // ---- Grid layout calculation -------------------------------------------

    /**
     * Compute the optimal grid layout for the given parameters.
     *
     * If [requestColumns] is null, the upper bound for the column count is
     * derived from the container width and the gap.
     *
     * @param containerWidth  total width of the container
     * @param gap            inter-item spacing
     * @param itemWidth      desired width per item
     * @param minColumns     minimum number of columns (default 2)
     * @param requestColumns upper bound for the column count, or null to derive it
     * @return pair of (columnCount, actualItemWidth)
     */
    fun computeGridLayout(
        containerWidth: Int,
        gap: Int,
        itemWidth: Int,
        minColumns: Int = 2,
        requestColumns: Int? = null,
    ): Pair<Int, Int> {
        // Non-positive widths return minColumns with the item width unchanged.
        if (itemWidth <= 0 || containerWidth <= 0) {
            return Pair(minColumns, itemWidth)
        }

        val maxColumns = if (requestColumns != null) {
            requestColumns.coerceAtLeast(minColumns)
        } else {
            // With an item width of 1, the bound is (containerWidth + gap) / (1 + gap), the most
            // 1px items that fit.
            calcColumnCount(containerWidth, gap, 1).coerceAtLeast(minColumns)
        }

        // Example: width 1000, gap 20, item 220 gives 1020 / 240 = 4.25, so 4 columns. The total
        // gap is 60, and each item is (1000 - 60) / 4 = 235.
        val raw = (containerWidth + gap).toFloat() / (itemWidth + gap)
        // maxColumns is never below minColumns, so coerceIn cannot throw.
        val columns = raw.roundToInt().coerceIn(minColumns, maxColumns)

        val totalGap = (columns - 1) * gap
        // Integer division drops the remainder, leaving up to columns - 1 pixels unused.
        val actualItemWidth = (containerWidth - totalGap) / columns

        return Pair(columns, actualItemWidth)
    }

    /**
     * Get the available width for the grid layout, subtracting the padding.
     * Falls back to the cached width when the result is not positive.
     *
     * @param padding horizontal padding to subtract from the raw width
     * @return available width in pixels
     */
    fun getAvailableWidth(padding: Int): Int {
        val isIdle = ScreenUtil.isIdleState()
        val prefKey = "key_width"
        // Idle and non-idle states cache their widths under separate keys.
        val cachedWidthKey = if (isIdle) KEY_RECYCLE_WIDTH_VAR else KEY_RECYCLE_WIDTH
        val cachedWidth = MultiProcessPrefs.getIntValue(prefKey, cachedWidthKey, 0)

        val screenWidth = ScreenConfig.getAvailableWidth()
        Logger2.verbose(TAG, "getAvailableWidth screenWidth = $screenWidth")

        // Subtract a fixed offset when not in idle state
        val navOffset = if (ScreenUtil.isIdleState()) 0 else {
            DensityUtil.getDimensionPixelSize(R.dimen.px53)
        }
        val rawWidth = screenWidth - navOffset
        Logger2.verbose(TAG, "getAvailableWidth recyclerView width = $rawWidth")
        val available = rawWidth - padding

        // Falls back to the cached width, which is 0 if no positive width was ever stored.
        if (available <= 0) {
            Logger2.verbose(TAG, "getAvailableWidth recyclerView width <= 0, spWidth = $cachedWidth")
            return cachedWidth
        }

        // Only the first positive width is stored. Later widths never replace it.
        if (cachedWidth == 0) {
            val saveKey = if (ScreenUtil.isIdleState()) KEY_RECYCLE_WIDTH_VAR else KEY_RECYCLE_WIDTH
            MultiProcessPrefs.setIntValue(prefKey, saveKey, available, false)
        }
        return available
    }

    // ---- Private helpers ---------------------------------------------------

    private const val TAG = "GridLayoutHelper"
    private const val KEY_RECYCLE_WIDTH = "key_recycle_width"
    private const val KEY_RECYCLE_WIDTH_VAR = "key_recycle_width_var"

    private fun calcColumnCount(width: Int, gap: Int, itemWidth: Int): Int {
        if (width <= 0) return 1
        // Integer division rounds down, and the result is at least 1.
        val t = (width + gap) / (itemWidth + gap)
        return t.coerceAtLeast(1)
    }

    /**
     * Create a [RecyclerView.ItemDecoration] that applies uniform gaps
     * between grid items.
     */
    fun createSpacingDecoration(spanCount: Int, horizontalGap: Int, verticalGap: Int): RecyclerView.ItemDecoration {
        // The argument order differs from the constructor order.
        return GridSpacingDecoration(verticalGap, spanCount, horizontalGap)
    }

    private class GridSpacingDecoration(
        private val verticalGap: Int,
        private val spanCount: Int,
        private val horizontalGap: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // Both top and bottom get the gap, so adjacent rows sit 2 × verticalGap apart.
            outRect.bottom = verticalGap
            outRect.top = verticalGap
            val col = NumberUtils.safeModInt(position, spanCount)
            when (col) {
                // The first column gets only a right gap and the last only a left gap. When
                // spanCount is 1, column 0 matches here first, so there is only a right gap.
                0 -> outRect.right = horizontalGap
                spanCount - 1 -> outRect.left = horizontalGap
                else -> {
                    outRect.left = horizontalGap
                    outRect.right = horizontalGap
                }
            }
        }
    }
}
