/*
 * Shows plain-text rows and colours the first match of keyword in each one. Binding runs the base
 * bind and then searches the row's string for the keyword. On a match, it wraps that range in a
 * text appearance that sets only the text colour; otherwise it sets the plain string. A change to
 * keyword shows on a row only when that row is next bound.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import skin2.ResourceHelper

class SearchHighlightAdapter(context: Context) : KwListAdapter<String, SearchHighlightAdapter.HighlightViewHolder>(
        context) {

    var keyword: String = ""


    override fun onBindViewHolder(holder: HighlightViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val text = getItem(position)
        text?.let {
            // The match is case-sensitive and finds only the first occurrence. For example, "ab"
            // in "xabab" gives index 1, so only characters 1 and 2 are coloured.
            val index = it.indexOf(keyword)
            if (index >= 0) {
                val span = TextAppearanceSpan(null, 0, 0,
                        ColorStateList.valueOf(ResourceHelper.getColor(R.color.global_700)),
                        null)
                val ssb = SpannableStringBuilder(text)
                // SPAN_EXCLUSIVE_INCLUSIVE makes the colour extend to any text inserted right
                // after the match.
                ssb.setSpan(span, index, index + keyword.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.textView?.text = ssb
            } else {
                holder.textView?.text = text
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_pure_text, parent, false)
        return HighlightViewHolder(view)
    }

    class HighlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The id comes from the androidx.media resource class, so the row layout must use that id.
         */
        val textView: TextView? = itemView.findViewById(androidx.media.R.id.text)
    }
}
