/*
 * Lists transfer tasks, showing a number, title, status text and progress bar on each row. The
 * inner holder looks up its views once, and any of them may be missing from the layout, so every
 * write is null-checked. Binding calls the base bind first. It then sets the one-based index and,
 * when the position has a task, the song name and artist, the state text and the progress.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.ReceiveTask
import cn.zenrevik.autolite.ui.adapter.KwListAdapter

class DownloadAdapter(context: Context) : KwListAdapter<ReceiveTask, DownloadAdapter.DownloadViewHolder>(context) {

    class DownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexText: TextView? = itemView.findViewById(R.id.serial_number)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.pb_progress)
        val titleText: TextView? = itemView.findViewById(R.id.title)
        val statusText: TextView? = itemView.findViewById(R.id.tv_status)


        fun setProgress(progress: Float) {
            progressBar?.let {
                progressBar.max = 100
                // progress is a fraction. For example, 0.425 becomes 42 of 100, because toInt
                // truncates.
                progressBar.progress = (100 * progress).toInt()
            }
        }

        fun setStatus(state: Int, errorMessage: String?) {
            when (state) {
                // Any state other than 0, 1, 3, 4 or 5 leaves the text as it was after the last
                // bind.
                3 -> statusText?.text = "传输失败,错误信息:$errorMessage"
                4 -> statusText?.text = "传输完成"
                1 -> statusText?.text = "传输中"
                0, 5 -> statusText?.text = "等待传输"
            }
        }
    }


    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // Position 0 is shown as 1.
        holder.indexText?.text = (position + 1).toString()
        getItem(position)?.let { task ->
            holder.titleText?.text = task.song.name + "-" + task.song.artist
            holder.setStatus(task.state, task.errorMessage)
            holder.setProgress(task.progress)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_list_item, parent, false)
        return DownloadViewHolder(view)
    }
}
