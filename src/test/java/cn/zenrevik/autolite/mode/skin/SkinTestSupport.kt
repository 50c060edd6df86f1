package cn.zenrevik.autolite.mode.skin

import android.app.Application
import android.os.Looper
import app.ui.SkinUtils
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import skin.SkinManager
import startup.task.SkinManagerTask
import java.io.File

/** What the skin tests share: the start's skin tasks, a skin package on disk, waiting on the main thread. */
object SkinTestSupport {

    /** The skin steps of the app's start: the engine bound to the app, then the start's skin task. */
    fun startSkins(app: Application) {
        SkinManager.init(app)
        runBlocking { SkinManagerTask().execute(app, true, app.packageName) }
    }

    /** A skin as the server lists it, its package (test.skin) where a download leaves it. */
    fun installedSkin(id: Long, darkMode: Int = 0): SkinInfoForLite {
        val skin = SkinInfoForLite(id = id, name = "test $id", serialNumber = "test$id", darkMode = darkMode, skinVersion = 1)
        val dir = File(SkinUtils.getSkinDirectory(skin)).apply { mkdirs() }
        javaClass.getResourceAsStream("/skin/test.skin")!!.use { input ->
            File(dir, "test.skin").outputStream().use { input.copyTo(it) }
        }
        return skin
    }

    /** Applies the skin as the decorate centre does and waits for the engine's answer. */
    fun apply(skin: SkinInfoForLite): String {
        var result: String? = null
        KwSkinManager.applySkin(skin, callback = object : SkinManager.SkinUseListener {
            override fun onSuccess() { result = "ok" }
            override fun onFailed(error: String?) { result = "failed: $error" }
        })
        awaitMain("the skin load") { result != null }
        return result!!
    }

    fun awaitMain(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
