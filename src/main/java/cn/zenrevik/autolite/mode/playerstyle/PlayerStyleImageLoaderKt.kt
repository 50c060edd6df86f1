/*
 * Extension functions that load a PlayerBackground through PlayerStyleImageLoader and apply the
 * drawable as a view background or an ImageView image.
 */
@file:JvmName("PlayerStyleImageLoaderKt")

package cn.zenrevik.autolite.mode.playerstyle

import android.view.View
import android.widget.ImageView
import logging.Logger2

fun View.setPlayerStyleBackground(source: PlayerBackground) {
    PlayerStyleImageLoader.loadStyleDrawable(context, source) { drawable ->
        // 这里处理Drawable结果
        try {
            setBackground(drawable)
        } catch (e: Throwable) {
            Logger2.error("PlayerStyleImageLoader", "loadBackground error", e)
        }
    }
}

fun ImageView.setPlayerStyleImage(source: PlayerBackground) {
    PlayerStyleImageLoader.loadStyleDrawable(context, source) { drawable ->
        // 这里处理Drawable结果
        try {
            setImageDrawable(drawable)
        } catch (e: Throwable) {
            Logger2.error("PlayerStyleImageLoader", "loadImage error", e)
        }
    }
}
