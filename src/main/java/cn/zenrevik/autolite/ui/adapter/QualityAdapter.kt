/*
 * Binds the quality choice rows of a dialog. Each row shows its title followed by its description,
 * and a vipIcon that is visible only for checked rows. The imgVip badge depends on the downloaded,
 * playing and lossless flags and on whether the dialog is PLAY_QUALITY. Remote badge icons load
 * through one request manager built from the application context. The URL is kept in imgVip's tag,
 * so a late result for a recycled holder is dropped. setData swaps the list and redraws every row.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.QualityPayType
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import app.display2.ScreenResolution as LayoutResolver
import app.imageloader.ImageLoaderHelper
import app.skin.glide.CustomTarget
import app.skin.glide.ResourceTransition
import app.ui.list.DetailViewHolder
import app.ui.list.QualityItem
import logging.Logger2
import skin2.ResourceHelper

/**
 * 音质列表适配器
 */
class QualityAdapter(context: Context, type: KwDialog.DialogType) :
    KwListAdapter<QualityItem, DetailViewHolder>(context) {
    private val dialogType: KwDialog.DialogType = type
    /**
     * Built on first use with request options 4, and shared by every badge load.
     */
    private val options: KwRequestOptions by lazy {
        ImageLoaderHelper.getRequestOptions(4)
    }
    /**
     * Created once per adapter from the application context and reused for every row.
     */
    private val glideManager = ImageLoaderHelper.getRequestManager(
        KwApp.getAppContext()
    )


    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        Logger2.debug("QualityAdapter", "onBindViewHolder")
        super.onBindViewHolder(holder, position)

        val t: QualityItem? = items?.get(position)
        if (t != null) {
            holder.titleView.text = t.title + t.description
            val isPlayQuality = dialogType == KwDialog.DialogType.PLAY_QUALITY
            // Resetting the tag on each bind makes an earlier pending load fail the check in
            // onResourceReady, unless this bind stores the same URL again.
            holder.imgVip.tag = null
            // Downloaded rows never show the badge, whatever the other flags are.
            if (t.downloaded) {
                holder.imgVip.visibility = View.GONE
            } else {
                // A playing row shows the cloud icon. Outside the play dialog it is always
                // visible. In the play dialog a lossless row hides it for FREE and shows it for
                // any other type. A null type leaves the visibility from the previous bind.
                if (t.playing) {
                    val type =
                        StartUpConfigMgrImpl.getQualityPayType(t.bitrate, !(isPlayQuality), 1)
                    holder.imgVip.setImageDrawable(ResourceHelper.getDrawable(R.drawable.icon_cloud_powered))
                    if (!isPlayQuality) {
                        holder.imgVip.visibility = View.VISIBLE
                    } else {
                        if (t.lossless) //对于超品中无损音质，需要过滤掉免费的情况
                        {
                            if (type != null) {
                                when (type) {
                                    QualityPayType.FREE -> holder.imgVip.visibility = View.GONE
                                    else -> holder.imgVip.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            holder.imgVip.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // A row that is not playing gets its badge URL from the startup config. A null
                    // or empty URL hides the badge.
                    val url = StartUpConfigMgrImpl.getQualityText(t.bitrate, isPlayQuality)
                    if (null == url || url.isEmpty()) {
                        holder.imgVip.visibility = View.GONE
                    } else {
                        holder.imgVip.visibility = View.VISIBLE
                        holder.imgVip.tag = url
                        glideManager
                            .fromPath(url)
                            .apply(options)
                            .intoTarget(object : CustomTarget<Drawable?>() {
                                // Runs when the load begins, so ic_expensive shows until the
                                // remote icon arrives. In the play dialog the badge stays visible
                                // only if bitrate is greater than
                                // MusicQuality.HIGHQUALITY.ordinal. onResourceReady does not
                                // change visibility, so a badge hidden here stays hidden.
                                override fun onLoadStarted(placeholder: Drawable?) {
                                    Logger2.debug("KwListAdapter", "onLoadFailed iconUrl: $url")
                                    this.target = null
                                    holder.imgVip
                                        .setImageDrawable(ResourceHelper.getDrawable(R.drawable.ic_expensive))
                                    if (isPlayQuality) {
                                        val isHighQuality = t.bitrate > MusicQuality.HIGHQUALITY.ordinal
                                        holder.imgVip
                                            .visibility = if (isHighQuality) View.VISIBLE else View.GONE
                                    } else {
                                        holder.imgVip.visibility = View.VISIBLE
                                    }
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: ResourceTransition<in Drawable?>?
                                ) {
                                    this.target = null
                                    // The holder has been rebound to another URL, or reset to
                                    // null, since this load began, so the result is dropped.
                                    if (holder.imgVip.tag != url) return
                                    holder.imgVip.setImageDrawable(resource)
                                }
                            })
                    }
                }
            }

            if (t.checked) {
                holder.vipIcon.visibility = View.VISIBLE
            } else {
                holder.vipIcon.visibility = View.GONE
            }
        }

    }

    /**
     * LayoutResolver picks the layout variant for item_quality, and inflation does not attach it
     * to parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(LayoutResolver.getResourceForType(R.layout.item_quality), parent, false)

        return DetailViewHolder(inflate)
    }

    /**
     * Keeps the given list itself, without a copy, so later changes to dataList show up on the
     * next bind.
     */
    fun setData(dataList: MutableList<QualityItem>) {
        items = dataList
        notifyDataSetChanged()
        Logger2.debug("QualityAdapter", "setData" + items?.size)
    }
}
