/*
 * Makes every grid item occupy exactly one span, so each item fills one column.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

class SingleSpanLookup: GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        //返回1即可
        return 1
    }
}
