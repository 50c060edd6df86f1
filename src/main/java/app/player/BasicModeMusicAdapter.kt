/*
 * RecyclerView adapter that inflates basic_music_item rows into BasicModeMusicViewHolder, giving
 * each holder the shared click listener and play type. It binds each Music from a list that
 * setData replaces wholesale. A null list shows zero rows.
 */
package app.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.basic.BasicModeMusicPlayType
import cn.zenrevik.autolite.basic.BasicModeMusicViewHolder
import cn.zenrevik.base.bean.Music

class BasicModeMusicAdapter(
        private val clickListener: View.OnClickListener? = null,
        private val mPlayType: BasicModeMusicPlayType = BasicModeMusicPlayType.BILLBOARD
) : RecyclerView.Adapter<BasicModeMusicViewHolder>() {
    private var musicList: List<Music>? = null

    fun getMusic(position: Int): Music? {
        // Elvis binds tighter than >=. With a null list the bound becomes Int.MIN_VALUE, every
        // position passes the >= test, and null is returned.
        return if (position < 0 || position >= musicList?.size ?: Int.MIN_VALUE) null else musicList?.get(position)
    }

    override fun onBindViewHolder(holder: BasicModeMusicViewHolder, position: Int) {
        val music = musicList?.get(position)
        if (music != null) {
            holder.bind(music, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicModeMusicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.basic_music_item, parent, false)
        return BasicModeMusicViewHolder(view, clickListener, mPlayType)
    }

    override fun getItemCount(): Int {
        return musicList?.size ?: 0
    }

    fun getData(): List<Music>? {
        return musicList
    }

    fun setData(data: List<Music>) {
        musicList = data
        // The whole list is redrawn on every change because no diff is computed.
        notifyDataSetChanged()
    }
}
