/*
 * Works out each grid item's offsets so that spacing is spread evenly across the columns. The
 * column comes from the adapter position modulo spanCount. With includeEdge, the outer left, right
 * and top edges also get spacing. Without it, spacing appears only between items.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.util.NumberUtils

internal class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        // Example with includeEdge, spanCount 3 and spacing 30: the left/right offsets are 30/10,
        // 20/20 and 10/30. Each item gives up 40 in total, and each gap between neighbours adds up
        // to 30.
        val column = NumberUtils.safeModInt(position, spanCount) // item column
        if (includeEdge) {
            outRect.left =
                spacing - NumberUtils.safeDivideInt(column * spacing,spanCount) // spacing - column * ((1f / spanCount) * spacing)
            outRect.right =
                NumberUtils.safeDivideInt((column + 1) * spacing,spanCount) // (column + 1) * ((1f / spanCount) * spacing)
            // Only the first row gets top spacing. Every item adds bottom spacing, which separates
            // the rows and pads the last row.
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // Example without the edge, spanCount 3 and spacing 30: the left/right offsets are
            // 0/20, 10/10 and 20/0. The outer edges get nothing, and each inner gap still sums to
            // 30.
            outRect.left = NumberUtils.safeDivideInt(column * spacing,spanCount) // column * ((1f / spanCount) * spacing)
            outRect.right =
                spacing - NumberUtils.safeDivideInt((column + 1) * spacing,spanCount) // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get top spacing, so there is no gap above the first row.
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }

}
