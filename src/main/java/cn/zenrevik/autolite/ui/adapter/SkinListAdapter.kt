/*
 * Binds skin cards: a cover chosen by screen layout type and day/night mode, the skin name, a VIP
 * badge, a selection highlight and a status line. The status line shows trial time left or a
 * limited-free label. setSelectedSkin and refreshAll notify every row with an integer payload, so
 * only the selection or the status is rebound. A full bind also loads the cover with request
 * options built once and reused for all items.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.View
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.NumberUtils
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.imageloader.ImageLoaderHelper
import app.ui.list.CardViewHolder
import app.skin.glide.RoundedCornersTransformation

abstract class SkinListAdapter(context: Context) : KwListAdapter<SkinInfoForLite, CardViewHolder>(context) {

  /**
   * Built lazily on the first full bind that has a cover view, using listImageWidth and
   * listImageHeight at that moment. Later size changes don't rebuild it.
   */
  private var requestOptions: KwRequestOptions? = null

  private var selectedSkin: SkinInfoForLite? = null

  /**
   * Every row is notified, because the previously selected row's position is not tracked.
   */
  fun setSelectedSkin(skin: SkinInfoForLite?) {
    selectedSkin = skin
    notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTED)
  }

  var imageWidth: Int = 0

  var imageHeight: Int = 0

  /**
   * Subclasses may override these to size covers differently from imageWidth and imageHeight.
   */
  open val listImageWidth: Int
    get() = imageWidth

  open val listImageHeight: Int
    get() = imageHeight

  fun refreshAll(){
    notifyItemRangeChanged(0, itemCount, PAYLOAD_STATUS)
  }

  /**
   * Landscape images are used when ScreenResolution is width-based and portrait images otherwise.
   * The dark variant is preferred in night mode and the light one otherwise. When the preferred
   * URL is null or empty, the other variant of the same orientation is used, for example
   * landscapeLight when landscapeDark is "" in a width-based night layout. A null item or
   * coverImage yields null.
   */
  open fun getCoverUrl(item: SkinInfoForLite?): String? {
    val imgUrl = item?.coverImage.let {
      val isWidthBase = ScreenResolution.isBaseOnWidthType()
      val nightMode = DayNightModMgr.isDark()
      return@let when {
        isWidthBase && nightMode -> {
          it?.landscapeDark.let { v ->
            if (v.isNullOrEmpty()) {
              it?.landscapeLight
            } else {
              v
            }
          }
        }
        isWidthBase -> {
          it?.landscapeLight.let { v ->
            if (v.isNullOrEmpty()) {
              it?.landscapeDark
            } else {
              v
            }
          }
        }
        nightMode -> {
          it?.portraitDark.let { v ->
            if (v.isNullOrEmpty()) {
              it?.portraitLight
            } else {
              v
            }
          }
        }
        else -> {
          it?.portraitLight.let { v ->
            if (v.isNullOrEmpty()) {
              it?.portraitDark
            } else {
              v
            }
          }
        }
      }
    }
    return imgUrl
  }

  override fun onBindViewHolder(holder: CardViewHolder, position: Int, payloads: MutableList<Any>) {
    // The superclass bind runs first for both full and payload binds.
    super.onBindViewHolder(holder, position, payloads)
    val item = getItem(position)
    when {
      payloads.isEmpty() -> {
        holder.coverImage?.let {
          if (requestOptions == null) {
            val radiusValue = DensityUtil.getDimensionPixelSize(R.dimen.skin_image_radius)
            requestOptions = KwRequestOptions()
              .setOverrideSize(listImageWidth, listImageHeight)
              .setSkipMemoryCache(true)
              .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
              .setTransformation(RoundedCornersTransformation(radiusValue))
          }
          // A missing URL becomes an empty path so the load still runs and replaces the previous
          // image.
          val imgUrl = getCoverUrl(item) ?: ""
          ImageLoaderHelper.getRequestManager(it.context).fromPath(imgUrl).apply(requestOptions).into(it)
        }

        holder.titleView?.text = item?.name ?: ""


        // With a null item, only the title, cover and VIP icon are reset. Selection and status
        // keep their previous state.
        item?.let {
          bindSelection(it, holder)
          bindBadge(it, holder)
          bindStatusText(it, holder)
        } ?: kotlin.run {
          holder.vipIcon?.visibility = View.GONE
        }

      }
      else -> {
        // Both payloads can arrive together when notifications are merged, so each one is checked
        // on its own.
        if (payloads.contains(PAYLOAD_STATUS) && item != null) {
          bindStatusText(item, holder)
        }
        if (payloads.contains(PAYLOAD_SELECTED) && item != null) {
          bindSelection(item, holder)
        }
      }
    }
  }

  private fun bindSelection(item: SkinInfoForLite, holder: CardViewHolder) {
    val containerView = holder.container
    // Skins are matched by id, so a different instance with the same id still counts as selected.
    containerView?.isSelected = this.selectedSkin?.id == item.id
  }

  /**
   * 显示皮肤类型
   */
  private fun bindBadge(item: SkinInfoForLite, holder: CardViewHolder) {
    // Only levels 1 and 2 show a badge, each with its own icon. Any other level hides it.
    when (item.vipLevel) {
      1 -> {
        holder.vipIcon?.visibility = View.VISIBLE
        holder.vipIcon?.setImageResource(R.drawable.icon_superstar_vip_old)
      }
      2 -> {
        //vip
        holder.vipIcon?.visibility = View.VISIBLE
        holder.vipIcon?.setImageResource(R.drawable.icon_vip)
      }
      else -> {
        holder.vipIcon?.visibility = View.GONE
      }
    }

  }

  /**
   * 显示皮肤状态
   */
  private fun bindStatusText(item: SkinInfoForLite, holder: CardViewHolder) {
    //显示过期时间
    val expireText = getExpireText(item)
    // An expiry text takes priority. When there is none, the new logo and the limited-free label
    // decide what is shown.
    if (expireText != null) {
      holder.artistView?.visibility = View.GONE
      holder.durationView?.visibility = View.VISIBLE
      holder.durationView?.text = expireText
    } else {
      if (item.showNewLogo == true) {
        holder.artistView?.visibility = View.VISIBLE
      } else {
        holder.artistView?.visibility = View.GONE
      }
      if (this.isTimeLimited(item)) {
        holder.durationView?.visibility = View.VISIBLE
        holder.durationView?.setText(R.string.skin_time_limited)
      } else {
        holder.durationView?.visibility = View.GONE
      }
    }
  }


  /**
   * Returns null when there is no positive trial duration or when less than a minute is left. The
   * time is split with divisors of 86400, 3600 and 60.
   */
  private fun getExpireText(item: SkinInfoForLite): String? {
    val remainingSeconds = item.trialDuration
    var expireText: String? = null
    if (remainingSeconds > 0) {
      val validSeconds = item.trialDays * 24 * 3600L
      // A duration exactly equal to the full trial length, for example 172800 seconds with
      // trialDays 2, uses the skin_expire_on_l text with 2 days.
      if (remainingSeconds == validSeconds) {
        val d = NumberUtils.safeDivideLong(validSeconds, (24 * 60 * 60).toLong())
        if (d > 0L) {
          expireText = context.getString(R.string.skin_expire_on_l, d.toString())
        }
      } else {
        // Otherwise only the largest non-zero unit is shown. For example, 90000 seconds gives 1
        // day, and 5400 seconds gives 0 days and 1 hour.
        val d = NumberUtils.safeDivideLong(remainingSeconds, (24 * 60 * 60).toLong())
        val h = NumberUtils.safeModLong(remainingSeconds, (24 * 60 * 60).toLong())
        val hInt = NumberUtils.safeDivideLong(h, (60 * 60).toLong())
        val m = NumberUtils.safeModLong(h, (60 * 60).toLong())
        val mInt = NumberUtils.safeDivideLong(m, 60)
        if (d > 0) {
          //${x}天后过期
          expireText = context.getString(R.string.skin_expire_on_d, d.toString())
        } else if (hInt > 0) {
          //${x}小时后过期
          expireText = context.getString(R.string.skin_expire_on_h, hInt.toString())
        } else if (mInt > 0) {
          //${x}分钟后过期
          expireText = context.getString(R.string.skin_expire_on_m, mInt.toString())
        }
      }
    }
    return expireText
  }

  private fun isTimeLimited(item: SkinInfoForLite): Boolean {
    //皮肤限免时间是否未过期
    val limitSeconds = item.freeLimitEndTimestamp
    // Any positive end timestamp counts as limited-free. It is not compared with the current time
    // here.
    return limitSeconds > 0
  }


  companion object {
     /**
      * Integer payload markers passed to notifyItemRangeChanged and checked by the payload bind.
      */
     private const val PAYLOAD_STATUS = 1
     private const val PAYLOAD_SELECTED = 2
  }
}
