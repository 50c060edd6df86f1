/*
 * Stateless helpers that update shared list-row views for a track: two-digit number formatting,
 * quality and availability badges, and the playing-bars animation. The badge helpers check their
 * conditions in order, so the first match wins. A null or locally available track always hides the
 * badge.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView
import app.display2.QualityUtils
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView
import cn.zenrevik.base.bean.Music
import skin2.ResourceHelper

object MusicViewUtils {

    @JvmStatic
    fun formatTwoDigits(value: Int) = if (value < 10) "0$value" else value.toString()

    @JvmStatic
    fun setQualityBadge(img: ImageView, music: Music?) = when {
        music == null || music.isLocalAvailable -> img.setVisibility(View.GONE)
        // Dolby is checked before spatial, so a track that qualifies for both shows the Dolby
        // icon.
        QualityUtils.canPlayDolby(music) && StartUpConfigMgrImpl.isPayEnabled -> {
            img.setVisibility(View.VISIBLE)
            img.setImageDrawable(
                    ResourceHelper.getDrawable(R.drawable.qplayer_skin_icon_musicitem_dolby_day))
        }
        QualityUtils.canPlaySpatial(music) && StartUpConfigMgrImpl.isAdEnabled -> {
            img.setVisibility(View.VISIBLE)
            img.setImageDrawable(
                    ResourceHelper.getDrawable(R.drawable.qplayer_skin_icon_musicitem_spatial_day))
        }
        else -> {
            img.setVisibility(View.GONE)
        }
    }

    @JvmStatic
    fun setAvailableBadge(img: ImageView, music: Music?) = when {
        music == null || music.isLocalAvailable -> img.setVisibility(View.GONE)
        // The badge shows only for a track with a positive rid that cannot play fluently and is
        // not a free download.
        music.rid > 0 && !music.canPlayFluent() && !music.isLocalAvailable && !music.isFreeDownload -> img.setVisibility(View.VISIBLE)
        else -> img.setVisibility(View.GONE)
    }


    @JvmStatic
    fun setBarsAnimating(imageView: MusicBarsAnimatorView, isPlaying: Boolean) {
        if (isPlaying) {
            imageView.playOrResume()
        } else {
            imageView.pauseIfStarted()
        }
    }
}
