/*
 * Base RecyclerView adapter that sends item taps to one optional listener. Binding stores each
 * item view's position in its tag and attaches one shared click listener. On a tap, the static
 * dispatcher parses the tag back into an index and passes it, with the adapter, to the listener.
 * Subclasses must call this bind for taps to work.
 */
package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class ClickableAdapter : RecyclerView.Adapter<ClickableAdapter.ClickableViewHolder>() {

    /**
     * 简单的ViewHolder
     */
    open class ClickableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 简单的item 点击事件监听
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: ClickableAdapter, position: Int)
    }

    var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        // This is the position at bind time, and a click reports this value rather than the
        // holder's current position.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    private val clickListener = View.OnClickListener { v -> dispatchClick(this@ClickableAdapter, v) }

    companion object {
        private fun dispatchClick(kwListAdapter: ClickableAdapter, v: View) {
            if (kwListAdapter.listener != null) {
                var index = -1
                try {
                    // A missing or non-numeric tag fails to parse and leaves index at -1, so no
                    // callback fires.
                    index = Integer.parseInt("" + v.tag)
                } catch (e: NumberFormatException) {
                }

                if (index >= 0) {
                    kwListAdapter.listener!!.onItemClick(kwListAdapter, index)
                }
            }
        }
    }
}
