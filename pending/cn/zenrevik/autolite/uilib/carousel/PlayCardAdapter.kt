/*
 * Shows a carousel of Music cover cards in a RecyclerView, using the list the caller hands in by
 * reference. Each full bind loads the cover through a lazily built request manager and image
 * options. It then shows, plays, pauses or hides the card's Lottie indicator, based on whether the
 * item is the current track and whether playback is running. refreshItem sends a non-empty
 * payload, so the bind skips the cover reload and only updates the indicator. onViewRecycled
 * clears the cover's Glide request, and clearItems empties the list and trims the image loader's
 * memory.
 */
package cn.zenrevik.autolite.uilib.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.ui.view.KwLottieAnimationView
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import com.bumptech.glide.Glide
import app.textsize.DimenUtil
import app.display2.MusicListUtils
import app.display2.ScreenResolution
import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform
import app.skin.glide.GlideRequestHelper
import loadconfig.LoadConfig

class PlayCardAdapter(private val context: Context) :
    RecyclerView.Adapter<PlayCardAdapter.ViewHolder>() {

    /**
     * Held by reference, not copied, so clearItems empties the caller's own list as well.
     */
    private var items: MutableList<Music>? = null

    private val inflater by lazy { LayoutInflater.from(context) }

    /**
     * Built once, on first use, so the screen checks run only once. The default size is 300dp,
     * grandland gets 240dp and mediumland gets 270dp, unless the width-based type matched first.
     * The cover is decoded as a square of that many pixels, with 10dp rounded corners.
     */
    private val options: KwRequestOptions by lazy {
        val value = 300.0f
        val i = if (ScreenResolution.isBaseOnWidthType()) 300.0f
        else if (ScreenResolution.isGrandlandScreen()) 240.0f
        else if (ScreenResolution.isMediumland()) 270.0f
        else value

        val dpToPx: Int = DimenUtil.dpToPx(i)

        val dpToPx2: Int = DimenUtil.dpToPx(10.0f)

        // The memory cache is skipped for these covers, and the same default cover drawable is
        // shown while loading and on error.
        ImageLoaderHelper.getDefaultRequestOptions()
            .setSkipMemoryCache(true)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setErrorResId(R.drawable.kw_common_customradio_defaultcover)
            .setPlaceholderResId(R.drawable.kw_common_customradio_defaultcover)
            .setOverrideSize(dpToPx, dpToPx)
            .setTransformation(RoundTransform(dpToPx2))
    }

    private val requestManager: GlideRequestHelper by lazy {
        ImageLoaderHelper.getRequestManager(context)
    }

    fun getContext(): Context = context

    fun getItems(): MutableList<Music>? = items

    /**
     * Does not notify the adapter, so the caller must call a notify method after replacing the
     * list.
     */
    fun setItems(items: MutableList<Music>?) {
        this.items = items
    }

    /**
     * Returns null when no list is set and also when the index is out of range, because the list's
     * index exception is swallowed.
     */
    fun getItem(index: Int): Music? {
        try {
            return items?.get(index)
        } catch (e: Exception) {}
        return null
    }

    /**
     * Sends a one-element list as the payload, so onBindViewHolder sees a non-empty payload and
     * only updates the indicator. A null list or an out-of-range index is ignored. For example,
     * refreshItem(3) on a list of size 3 does nothing.
     */
    fun refreshItem(index: Int) {
        if ((items != null) && (index >= 0) && (index < items!!.size)) {
            val list = ArrayList<Int?>()
            list.add(index)
            try {
                notifyItemChanged(index, list)
            } catch (e: Exception) {}
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * The id is the position, so ids follow positions rather than items.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = inflater

        // 按屏幕类型选择布局
        val layout = ScreenResolution.resolveDimension(
            2131427520,
            2131427524,
            2131427522,
            2131427525,
            2131427520,
            2131427523,
            2131427521
        )

        // attachToRoot is false because RecyclerView attaches the view itself, and passing the
        // parent lets the root's layout params apply.
        val view: View = inflater.inflate(layout, parent, false)
        
        return ViewHolder(view)
    }

    /**
     * Delegates with an empty payload list, so a bind without payloads always reloads the cover.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        onBindViewHolder(holder, position, ArrayList<Any>())
    }

    /**
     * An empty payload means a full bind that requests the cover again. A non-empty payload, as
     * sent by refreshItem, leaves the cover alone. A null image url is requested as an empty path.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val music = items?.get(position)

        var imageUrl = music?.imageUrl ?: ""
        
        val iconImageView = holder.coverView
        
        if ((iconImageView != null) && payloads.isEmpty()) {
            requestManager.fromPath(imageUrl).apply(options)
                .config(LoadConfig.defaultConfig()).into(iconImageView)
        }
        
        updateLottieAnimation(holder, position)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        val holderImageView = holder.coverView
        if (holderImageView != null) {
            // Cancels the cover's pending or finished load, so a recycled view does not receive a
            // late image from its previous position.
            Glide.with(holderImageView.getContext()).clear(holderImageView)
        }
    }

    /**
     * 更新当前播放动画
     */
    private fun updateLottieAnimation(holder: ViewHolder, position: Int) {
        // getItem returns null for a stale position, and in that case the indicator is left
        // unchanged.
        val music = getItem(position)
        if (music != null) {
            if (MusicListUtils.isCurrentMusic(music)) {
                holder.lottieView?.apply {
                    visibility = View.VISIBLE
                    // The frame is reset before playing or pausing, so a paused indicator rests on
                    // frame 1.
                    setFrame(1)
                    if (KwPlayController.isPlaying()) {
                        playAnimation()
                    } else {
                        pauseAnimation()
                    }
                }
            } else {
                holder.lottieView?.apply {
                    // The animation is cancelled before the view is hidden, so a reused holder
                    // stops animating.
                    cancelAnimation()
                    visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems(context: Context) {
        // Clears the shared list in place, redraws every card, then asks the image loader to trim
        // memory using the given context.
        items?.clear()
        notifyDataSetChanged()
        
        ImageLoaderHelper.trimMemory(context)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView? = itemView.findViewById<ImageView>(R.id.ivImage)
        val lottieView: KwLottieAnimationView? = itemView.findViewById<KwLottieAnimationView>(R.id.ivLottie)
    }
}
