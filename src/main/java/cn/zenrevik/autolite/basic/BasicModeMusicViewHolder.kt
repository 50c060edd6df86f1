/*
 * Binds one Music into a list row and keeps its playing indicator in step with the shared state
 * read from BasicModePlayHelper. bind fills the cover, texts and colours, then calls
 * updatePlayState. The indicator is shown only when this holder's playType matches the player's
 * type and its position is the current index. bind then hides it again if the song is not the
 * current music.
 */
package cn.zenrevik.autolite.basic

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform
import app.player.BasicModePlayHelper
import app.ui.util.LottieTint
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.KwLottieAnimationView
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.DimensionUtils
import quality.MusicQualityHelper
import skin2.ResourceHelper
import logging.Logger2

class BasicModeMusicViewHolder(
    itemView: View,
    listener: View.OnClickListener?,
    // 在主构造函数中接收 playType
    private val playType: BasicModeMusicPlayType
) : RecyclerView.ViewHolder(itemView) {

    // --- View 初始化 ---
    private val rootView: View = itemView
    private val titleView: TextView = itemView.findViewById(R.id.tv_music_name)
    private val artistView: TextView = itemView.findViewById(R.id.tv_music_artist)
    private val hq: ImageView = itemView.findViewById(R.id.iv_hq)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_music_cover)
    private val playingAnimView: KwLottieAnimationView = itemView.findViewById(R.id.lv_playing)

    // --- 构造函数主要用于绑定点击事件 ---
    init {
        // 使用 let 函数更符合 Kotlin 风格
        listener?.let {
            itemView.setOnClickListener { view ->
                invokeClickListener(it, view)
            }
        }
    }

    // --- 封面图加载选项，使用 lazy 委托实现惰性初始化 ---
    val songCoverOption: KwRequestOptions by lazy {
        // This is built on first access and reused for every later bind of this holder.
        // Placeholder and error use the same image, and corners are rounded by the computed
        // radius.
        val radius = DimensionUtils.getDimensionPixels(KwApp.getAppContext(), R.dimen.dp_6, 12)
        ImageLoaderHelper.getDefaultRequestOptions()
            .setPlaceholderResId(R.mipmap.music_img)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setErrorResId(R.mipmap.music_img)
            .setTransformation(RoundTransform(radius))
    }

    // --- 播放动画状态更新 ---
    private fun updatePlayingAnimation(playing: Boolean) {
        // Tint, visibility and infinite repeat are reapplied on every call, because the else
        // branch of updatePlayState may have hidden a recycled row.
        with(LottieTint) { playingAnimView.applyColorFilter(Color.BLACK) }
        playingAnimView.visibility = View.VISIBLE
        playingAnimView.repeatCount = ValueAnimator.INFINITE

        if (playing) {
            if (!playingAnimView.isAnimating) {
                playingAnimView.playAnimation()
            }
        } else {
            // Pausing keeps the current frame, so a running animation freezes where it is. Only a
            // stopped one is reset to frame 1.
            if (playingAnimView.isAnimating) {
                playingAnimView.pauseAnimation()
            } else {
                // 将动画设置到初始帧，让其静止
                playingAnimView.setFrame(1)
            }
        }
    }

    // --- 更新播放状态 ---
    fun updatePlayState(position: Int) {
        // 仅当播放类型与当前播放类型一致时才比较位置
        val isMyPlayType = (playType == BasicModePlayHelper.getPlayType())

        // Example: if the player runs another playType at index 3, row 3 of this list still takes
        // the else branch and hides its indicator.
        if (isMyPlayType && position == BasicModePlayHelper.getCurrentIndex()) {
            // 这就是正在播放的 item，只更新动画状态
            updatePlayingAnimation(BasicModePlayHelper.isPlaying())
        } else {
            // 不是正在播放的 item，确保它的动画是关闭和隐藏的
            playingAnimView.cancelAnimation()
            playingAnimView.visibility = View.INVISIBLE
        }
    }


    // 每次绑定成功都检测有无换肤
    fun bind(music: Music, position: Int) {
        // 1. 加载封面图片
        val url = music.imageUrl
        // A null or empty URL sets the default image directly, so a recycled row does not keep the
        // previous cover.
        if (url.isNullOrEmpty()) {
            Logger2.i("CoverItemHolder", "updateItem name = ${music.name} album url is null or empty")
            coverView.setImageResource(R.drawable.music_img)
        } else {
            ImageLoaderHelper.getRequestManager(KwApp.getAppContext()).fromPath(url).apply(songCoverOption).into(coverView)
        }

        // 2. 绑定文字信息和 hq 图标
        titleView.text = music.name
        artistView.text = music.artist
        hq.visibility = if (MusicQualityHelper.shouldHideHqIcon(music)) View.GONE else View.VISIBLE

        // 绑定时设置初始的播放状态
        updatePlayState(position)
        // 非当前播放歌曲时隐藏播放动画
        if(!BasicModePlayHelper.isCurrentMusic(music)){
            // This runs after updatePlayState and overrides it: even with a matching type and
            // index, a song that isCurrentMusic rejects ends up hidden.
            playingAnimView.cancelAnimation()
            playingAnimView.visibility = View.INVISIBLE
        }

        // 3. 根据皮肤模式动态设置文字颜色
        val isVibroKin = KwSkinManager.isNightMode()
        // Colours are chosen from isVibroKin on each bind, so rows pick up a skin change as they
        // are rebound.
        titleView.setTextColor(ResourceHelper.getColor(if(isVibroKin)R.color.skin_black_text_color_item else R.color.skin_white_text_color_item))
        artistView.setTextColor(ResourceHelper.getColor(if(isVibroKin)R.color.skin_black_text_color_item else R.color.skin_white_text_color_item))
        if (isVibroKin){
            hq.setColorFilter(ResourceHelper.getColor(R.color.skin_black_text_color_item))
        }else{
            // Clearing the filter stops a tint from an earlier bind staying on a reused row.
            hq.clearColorFilter()
        }

    }

    private fun invokeClickListener(listener: View.OnClickListener, view: View) {
        listener.onClick(view)
    }

}
