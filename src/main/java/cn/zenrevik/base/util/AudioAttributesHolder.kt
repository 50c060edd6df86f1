/*
 * Keeps one shared AudioAttributes, media usage with music content by default; passing null
 * restores the default, and the volatile field lets other threads see each new value.
 */
package cn.zenrevik.base.util

import android.media.AudioAttributes

object AudioAttributesHolder {
    private val defaultAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build()

    @Volatile
    private var attributes: AudioAttributes = defaultAttributes

    @JvmStatic
    fun setAttributes(newAttributes: AudioAttributes?) {
        attributes = newAttributes ?: defaultAttributes
    }

    fun getAttributes(): AudioAttributes {
        return attributes
    }
}
