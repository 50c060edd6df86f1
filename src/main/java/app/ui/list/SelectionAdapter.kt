/*
 * Base list adapter that adds a selection hook for subclasses to override; by default, a selection
 * change does nothing.
 */
package app.ui.list

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.ui.adapter.KwListAdapter

// 增加选择操作
abstract class SelectionAdapter<D : Any, V : RecyclerView.ViewHolder>(context: Context) :
        KwListAdapter<D, V>(context) {

    open fun onSelectionChanged(index: Int) {}
}
