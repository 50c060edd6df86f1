/*
 * Splits a horizontal gap between grid columns so adjacent items end up one full spacing apart:
 * the first column gets no left inset, the last column gets no right inset, and every inner edge
 * gets half the spacing.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int
): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (spanCount <= 1) return
        val position = parent.getChildAdapterPosition(view) // item position
        // For example, with spanCount 3 and position 5, the column is 2 (the last column), so left
        // = spacing / 2 and right = 0.
        val column = position % spanCount // item column
        if (column == 0) { // 第一列去掉左边
            outRect.left = 0
            outRect.right = spacing / 2
        } else if (column == spanCount - 1) { // 最后一列去掉右边
            outRect.left = spacing / 2
            outRect.right = 0
        } else { // 中间列左右各一半
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        }
    }

}
