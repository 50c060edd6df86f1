/*
 * Checks that a skin download continues from a partial temp file. Half the package is written
 * where SkinDownloadMgr keeps its temporary zip, and the download is started against the local
 * server. The result must be the whole package at the final zip path, unpacked into the skin
 * directory.
 */
package cn.zenrevik.autolite.mode.skin

import app.ui.SkinUtils
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.mode.skin.download.SkinDownloadMgr
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import skin.download.DownloadListener
import skin.download.SkinDownloadTask
import java.io.File

/** The rule a skin download rests on: a download cut off part-way goes on from the bytes it has. */
@RunWith(RobolectricTestRunner::class)
class SkinDownloadResumeRuleTest {

    @Test
    fun aPartDownloadedSkinResumesWhereItStopped() {
        val standIn = AppHost.start()
        try {
            val pkg = File("stubs/musicservice/dress-up/sunset.zip").readBytes()
            val skin = SkinInfoForLite(id = 301, name = "Sunset", serialNumber = "sunset", skinVersion = 1, md5 = "sunset",
                resourceUrl = standIn.baseUrl() + "/dress-up/sunset.zip")
            // Integer halving: a 1001-byte package leaves its first 500 bytes on disk.
            File(SkinUtils.getTempZipPath(skin)).apply { parentFile!!.mkdirs() }.writeBytes(pkg.copyOf(pkg.size / 2))
            var outcome: String? = null
            SkinDownloadMgr.addDownloadTask(skin, 3, downloadListener = object : DownloadListener {
                override fun onStart(skinDownloadTask: SkinDownloadTask, downloadUrl: String, tempFilePath: String?, currentLen: Int, ext: String) {}
                override fun onProgress(skinDownloadTask: SkinDownloadTask, totalBytes: Int, progressBytes: Int, speedBps: Float) {}
                override fun onSuccess(skinDownloadTask: SkinDownloadTask, savePath: String?, ext: String) { outcome = savePath }
                // A failure also ends the wait, and its message then shows in the failed equality
                // below.
                override fun onFailed(skinDownloadTask: SkinDownloadTask, errorCode: Int, errorMsg: String, ext: String) { outcome = "failed: $errorMsg" }
                override fun onCanceled(skinDownloadTask: SkinDownloadTask) {}
            })

            assertTrue(AppHost.runUntil(10000) { outcome != null })
            assertEquals(SkinUtils.getSkinZipPath(skin), outcome)
            // Byte-for-byte equality shows that the kept half and the fetched rest join without
            // gap or overlap.
            assertArrayEquals(pkg, File(outcome!!).readBytes())
            // sunset.skin inside the directory shows the zip was also unpacked.
            assertTrue(File(SkinUtils.getSkinDirectory(skin), "sunset.skin").isFile)
        } finally {
            standIn.stop()
        }
    }
}
