/*
 * Keeps a flag saying whether any non-encoder codec lists the E-AC3 audio MIME type under a name
 * starting with OMX.dolby or c2.dolby. detectAc3SupportAsync runs the scan on KwThreadPool, and
 * isAc3Support reads the flag.
 */
package cn.zenrevik.base.util

import cn.zenrevik.base.thread.KwThreadPool
import logging.Logger2

object DolbyHelper {

    /**
     * Starts at 1, so isAc3Support() returns true until a scan overwrites it. It is volatile so
     * callers see the pool thread's write.
     */
    @Volatile
    private var ac3Supported = 1

    private fun detectAc3Support() {
        var result = 0
        val count = android.media.MediaCodecList.getCodecCount()
        for (index in 0 until count) {
            val info = android.media.MediaCodecList.getCodecInfoAt(index)
            if (info.isEncoder) continue
            val types = info.supportedTypes
            for (type in types) {
                Logger2.debug("DolbyHelper","type:$type,name:${info.name}")
                if (android.media.MediaFormat.MIMETYPE_AUDIO_EAC3 == type &&
                        (info.name.startsWith("OMX.dolby") || info.name.startsWith("c2.dolby"))) {
                    // One matching decoder is enough. The loops keep going only to log every type.
                    result = 1
                }
            }
        }
        ac3Supported = result
        Logger2.debug("DolbyHelper", "initAc3IMS support=$result")
    }

    fun detectAc3SupportAsync() {
        KwThreadPool.executeNormal {
            detectAc3Support()
        }
    }

    fun isAc3Support(): Boolean {
        return ac3Supported == 1
    }
}
