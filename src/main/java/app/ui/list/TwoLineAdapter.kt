/*
 * Renders NamePair items as rows with two text views, binding them after the base class's own bind
 * step. The row layout is picked from singleLine unless the app config names one for this adapter.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.model.NamePair
import app.config2.AppConfigHolder

import cn.zenrevik.autolite.ui.adapter.KwListAdapter

class TwoLineAdapter(
    context: Context, private val singleLine: Boolean
) : KwListAdapter<NamePair, TwoTextViewHolder>(context) {

    override fun onBindViewHolder(holder: TwoTextViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item: NamePair? = getItems()?.get(position)
        item?.let {
            // The pair is shown swapped: second goes to the primary text and first to the
            // secondary. Either view may be missing from the chosen layout, hence the safe calls.
            holder.primaryText?.text = it.second
            holder.secondaryText?.text = it.first
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TwoTextViewHolder {
        // true selects item_two_line and false selects item_two_line_layout2. Either is replaced
        // when getLayoutId returns a non-null id.
        val layoutId = if (singleLine) R.layout.item_two_line else R.layout.item_two_line_layout2

        // 优先使用配置中为该列表指定的布局
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            AppConfigHolder.instance.getLayoutId(this) ?: layoutId, parent, false
        )


        return TwoTextViewHolder(itemView)
    }

    fun setData(dataList: List<NamePair>) {
        setItems(dataList)
    }
}
