/*
 * Binds a StartupOption's title and check mark. creator builds the factory that inflates the
 * option layout and decides selection through a predicate from the caller, which is read again on
 * each bind.
 */
package cn.zenrevik.autolite.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.function.Callback
import app.ui.list.ClickableAdapter
import app.ui.list.GenericListAdapter
import app.ui.list.ItemFactory
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.StartupOption

/** One option of a single-choice settings dialog; the check shows the selected one. */
internal class SingleSelectSettingOptionVH(itemView: View, private val isSelected: (StartupOption) -> Boolean) :
    ClickableAdapter.ClickableViewHolder(itemView), GenericListAdapter.ItemBinder<StartupOption> {
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_option_title)
    private val ivCheck: ImageView = itemView.findViewById(R.id.iv_option_check)

    /**
     * Selection is not stored here, so the check moves only when the rows are bound again.
     */
    override fun bindItem(item: StartupOption) {
        val selected = isSelected(item)
        tvTitle.text = item.title
        itemView.isSelected = selected
        // INVISIBLE keeps the check's space, so the titles stay aligned on every row.
        ivCheck.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T : StartupOption> creator(isSelected: (T) -> Boolean): ItemFactory<T, SingleSelectSettingOptionVH> =
            object : ItemFactory<T, SingleSelectSettingOptionVH> {
                override fun getLayoutId(): Int = R.layout.item_single_select_option

                override fun getViewFactory(): Callback<View, SingleSelectSettingOptionVH> =
                    Callback { view -> SingleSelectSettingOptionVH(view) { isSelected(it as T) } }
            }
    }
}
