/*
 * Binds download tasks to RecyclerView rows. Each row shows a title, an artist, a one-based index,
 * a cover image, a progress bar and a state icon. A full bind fills every view, while a bind
 * carrying payload 0 or 1 touches only the progress bar or the state icon, so progress updates do
 * not redraw the whole row. DownloadViewHolder looks up each child view once and may hold null for
 * any view the layout lacks, so every access is null-safe. Clicks reach the ItemClickListener
 * given to setListener, and only rows bound after that call get a handler.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView
import cn.zenrevik.mod.download.DownloadState
import download.DownloadTask
import app.imageloader.ImageLoaderHelper
import app.ui.list.MusicViewUtils

class DownloadListAdapter(context: Context) : KwListAdapter<DownloadTask, DownloadListAdapter.DownloadViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val view = View.inflate(context, 2131427474, null)
        return DownloadViewHolder(view)
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position) ?: return
        val music = item.music
        // Payload values 0 and 1 are checked separately, so one update carrying both refreshes the
        // progress and the state icon together. Any other payload value changes nothing.
        if (payloads.isNotEmpty()) {
            if (payloads.contains(0)) {
                holder.updateProgress(item.percent)
            }
            if (payloads.contains(1)) {
                holder.updateStateIcon(item.state)
            }
        } else {
            holder.titleView?.text = music?.name
            holder.artistView?.text = music?.artist
            // The index is one-based: position 0 is passed to formatTwoDigits as 1.
            holder.indexView?.text = MusicViewUtils.formatTwoDigits(position + 1)

            ImageLoaderHelper.getRequestManager(context)
                .fromPath(music?.imageUrl)
                .apply(coverOption)
                .into(holder.playingIcon)

            holder.coverImage?.let { MusicViewUtils.setAvailableBadge(it, music) }
            holder.updateProgress(item.percent)
            holder.updateStateIcon(item.state)

            if (holder.barsView != null) {
                holder.barsView?.let { bars ->
                    bars.visibility = View.INVISIBLE
                    MusicViewUtils.setBarsAnimating(bars, KwPlayController.isPlaying())
                }
            }

            holder.indexView?.visibility = View.VISIBLE
            // The listener is read once at bind time. Rows bound before setListener have no click
            // handler until they are bound again, and each handler keeps the position seen by this
            // bind.
            val listener = listener
            if (listener != null) {
                holder.clickTarget?.setOnClickListener { view -> dispatchItemClick(listener, this, position, view) }
            }
        }
    }

    override fun onViewRecycled(holder: DownloadViewHolder) {
        super.onViewRecycled(holder)
        // Stops the bars animation when the row is recycled, so a reused view does not keep
        // animating.
        holder.barsView?.pauseIfStarted()
    }

    class DownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val containerView: View? = itemView.findViewById(R.id.list_item_container)
        val indexView: TextView? = itemView.findViewById(R.id.download_index_txt)
        val titleView: TextView? = itemView.findViewById(R.id.download_title_txt)
        val artistView: TextView? = itemView.findViewById(R.id.download_description_txt)
        val coverImage: ImageView? = itemView.findViewById(R.id.cover_img)
        val playingIcon: ImageView? = itemView.findViewById(R.id.playing_icon)
        val vipIcon: ImageView? = itemView.findViewById(R.id.vip_img)
        val menuIcon: ImageView? = itemView.findViewById(R.id.menu_btn)
        val barsView = itemView.findViewById<MusicBarsAnimatorView>(R.id.bars_view)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressbar)
        val stateIcon: ImageView? = itemView.findViewById(R.id.state_img)
        val clickTarget: View? = itemView.findViewById(R.id.click_target)

        init {
            progressBar?.isEnabled = false
        }

        /**
         * Takes progress as a fraction and scales it onto a 0..100 bar. For example, 0.5 shows 50,
         * and 0.999 truncates to 99.
         */
        fun updateProgress(value: Float) {
            progressBar?.let { bar ->
                bar.max = 100
                bar.progress = (value * 100).toInt()
            }
        }

        /**
         * Downloading has its own icon, Waiting and Preparing share a second icon, and every other
         * state falls back to a third.
         */
        fun updateStateIcon(state: DownloadState) {
            when (state) {
                DownloadState.Downloading -> {
                    stateIcon?.setImageResource(2131165432)
                }
                DownloadState.Waiting, DownloadState.Preparing -> {
                    stateIcon?.setImageResource(2131165434)
                }
                else -> {
                    stateIcon?.setImageResource(2131165430)
                }
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(adapter: DownloadListAdapter, position: Int)
    }

    /**
     * This stays null until setListener is called, and onBindViewHolder skips the click wiring
     * while it is null.
     */
    private var listener: ItemClickListener? = null

    companion object {
        /**
         * The clicked view is accepted but not passed on, so the listener receives only the
         * adapter and the position.
         */
        private fun dispatchItemClick(listener: ItemClickListener, adapter: DownloadListAdapter, position: Int, view: View) {
            listener.onItemClick(adapter, position)
        }
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }
}
