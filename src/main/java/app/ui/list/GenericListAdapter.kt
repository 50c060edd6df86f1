/*
 * Generic adapter that pairs an item list with an ItemFactory supplying a layout and a holder
 * factory. It creates holders by inflating config.layoutId and passing the view to
 * config.viewFactory. The result is cast to ClickableViewHolder, so the factory's holders must
 * extend that class as well as implement ItemBinder. Full binds run the clickable base bind and
 * then bindItem. Payload binds for an existing item go to bindWithPayloads, which does a full
 * bindItem by default.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class GenericListAdapter<T, VH>(
        private var items: List<T>,
        private val config: ItemFactory<T, VH>
) : ClickableAdapter()
        where VH : RecyclerView.ViewHolder,
              VH : GenericListAdapter.ItemBinder<T> {

    /**
     * Provide GenericListAdapter-specific interface for binding item
     */
    interface ItemBinder<in T> {
        fun bindWithPayloads(item: T, payloads: List<Any?>) {
            bindItem(item)
        }

        fun bindItem(item: T)
    }

    fun getItem(position: Int) = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            (holder as ItemBinder<T>).bindItem(it)
        }
    }

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int, payloads: MutableList<Any?>) {
        val item = getItem(position)
        // The payload path skips the base bind, so the tag and click listener are not refreshed
        // there.
        if (item != null && payloads.isNotEmpty()) {
            (holder as ItemBinder<T>).bindWithPayloads(item, payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(config.layoutId, parent, false)

        return config.viewFactory(view) as ClickableViewHolder
    }
}
