/*
 * Base for list adapters that keep a nullable mutable list of rows, tell RecyclerView about
 * changes and pass row clicks to one listener. Row count and getItem read through the overridable
 * getItems, so a subclass keeping its own list overrides the two accessors. appendItems and
 * clearItems edit the items property directly. Binding wires each row's click to the listener with
 * the position it was bound at, and a lazily built rounded-corner cover option is shared for
 * subclasses to load images with.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.DimensionUtils
import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform

/**
 * 通用列表适配器基类
 *
 * @param D 数据类型
 * @param V ViewHolder 类型
 */
abstract class KwListAdapter<D, V : RecyclerView.ViewHolder>(context: Context) :
    VisibleRangeAdapter<V>(context) {

    /**
     * 封面图通用请求配置
     */
    val coverOption: KwRequestOptions by lazy {
        val radius = DimensionUtils.getDimensionPixels(
            KwApp.getAppContext(),
            R.dimen.navi_skin_list_item_cover_radius,
            12
        )
        ImageLoaderHelper.getDefaultRequestOptions()
            .setPlaceholderResId(R.drawable.default_cover)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setErrorResId(R.drawable.default_cover)
            .setTransformation(RoundTransform(radius))
    }

    /**
     * 数据源
     */
    var items: MutableList<D>? = null
        /**
         * The JvmName keeps the property's JVM accessors from clashing with the explicitly
         * declared getItems and setItems functions.
         */
        @JvmName("itemList") get
        @JvmName("itemList") set(value) {
            field = value
            notifyDataSetChanged()
        }

    @JvmField
    protected var itemClickListener: OnItemClickListener<D, V>? = null

    /** The rows shown; adapters that keep their own list override both accessors. */
    open fun getItems(): List<D>? = items

    open fun setItems(items: List<D>?) {
        // A list that passes the MutableList cast is kept as the same instance, any other list is
        // copied, and null clears the rows; the items setter then notifies either way.
        this.items = items as? MutableList<D> ?: items?.toMutableList()
    }

    fun setItemClickListener(listener: OnItemClickListener<D, V>?) {
        itemClickListener = listener
    }

    /**
     * 追加数据到列表末尾
     */
    open fun appendItems(data: List<D>) {
        // Nothing happens while items is null, so appending needs a list set first.
        val currentList = items
        if (currentList != null) {
            val oldSize = itemCount
            currentList.addAll(data)
            // The insert is announced at the old end: 10 rows plus 3 reports positions 10 to 12.
            // An empty append leaves the count unchanged and sends nothing.
            if (itemCount > oldSize) {
                notifyItemRangeInserted(oldSize, data.size)
            }
        }
    }

    override fun onBindViewHolder(holder: V, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so the click reports the position as of the
            // last bind.
            itemClickListener?.onItemClick(this, position)
        }
    }

    /**
     * 清空列表
     */
    open fun clearItems() {
        val currentList = items
        if (currentList != null) {
            val oldSize = currentList.size
            currentList.clear()
            // Reports positions 0 to oldSize - 1 as removed; an already empty list gives a
            // zero-length range.
            notifyItemRangeRemoved(0, oldSize)
        }
    }

    /**
     * 获取指定位置的数据项
     */
    fun getItem(position: Int): D? = getItems()?.getOrNull(position)

    override fun getItemCount(): Int = getItems()?.size ?: 0

    /**
     * 列表项点击事件监听
     */
    fun interface OnItemClickListener<D, V : RecyclerView.ViewHolder> {
        fun onItemClick(adapter: KwListAdapter<D, V>, position: Int)
    }

    companion object
}
