/*
 * Manages downloaded APKs in UpgradeManager.apkDir. checkLocalCacheUseful scans that directory on
 * an IO coroutine and keeps a file whose name occurs in the install URL and whose MD5 matches the
 * expected value. It deletes every other file and then passes the kept path, or null, to the
 * callback on the main thread. cleanApkCache deletes only .apk files. Both functions launch their
 * work in new scopes and return at once.
 */
package cn.zenrevik.autolite.upgrade.util

import cn.zenrevik.autolite.upgrade.UpgradeManager
import model.UpgradeInfo
import cn.zenrevik.base.util.FileUtils
import logging.Logger2
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileUtil {
    /**
     * 判断本地缓存是否可用
     */
    fun checkLocalCacheUseful(block: ((filePath: String?) -> Unit), info: UpgradeInfo?) {
        Logger2.printLog("VersionCheck-FileUtil", "[${::checkLocalCacheUseful.name}] info: $info")
        // When info, apkInfo or the URL is null, the callback gets null at once on the calling
        // thread and no files are deleted.
        if (info == null || info.apkInfo == null || info.apkInfo?.installUrl == null) {
            block.invoke(null)
            return
        }
        val installUrl = info.apkInfo?.installUrl
        val expectedMd5 = info.apkInfo?.md5
        var findFilePath: String? = null
        CoroutineScope(Dispatchers.IO).launch {
            val apkDir = File(UpgradeManager.apkDir)
            if (apkDir.exists() && apkDir.isDirectory) {
                val files = apkDir.listFiles()
                if (files != null) {
                    val fileIterator = files.iterator()
                    while (fileIterator.hasNext()) {
                        val f = fileIterator.next()
                        try {
                            val path = f.absolutePath
                            val fileName = FileUtils.getFileName(path)
                            // The match is a case-sensitive substring test. For example, a URL
                            // ending in "/app_v2.apk" matches a file named "app_v2.apk". If md5 is
                            // null or empty, every file is deleted. If several files match, the
                            // last one iterated wins.
                            if (installUrl != null && installUrl.contains(fileName, false)
                                && !expectedMd5.isNullOrEmpty() && expectedMd5.equals(fileMd5(f), true)) {
                                findFilePath = path
                            } else {
                                f.delete()
                            }
                        } catch (t: Throwable) {
                            // 单个文件出错时忽略
                        }
                    }
                }
            }
            // Main.immediate runs the callback without a re-dispatch when the thread is already
            // main.
            withContext(Dispatchers.Main.immediate) {
                block.invoke(findFilePath)
            }
        }
    }

    /**
     * A read error returns null, which never equals the expected md5, so that file is deleted.
     */
    private fun fileMd5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two lowercase hex digits, for example 0x0f becomes "0f", giving 32
        // characters; the caller compares ignoring case.
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (t: Throwable) {
        null
    }

    /**
     * 清理下载的安装包
     */
    fun cleanApkCache(block: ((() -> Unit)?) = null) {
        Logger2.printLog("VersionCheck-FileUtil", "[${::cleanApkCache.name}] block: $block")
        CoroutineScope(Dispatchers.IO).launch {
            val apkDir = File(UpgradeManager.apkDir)
            if (apkDir.exists() && apkDir.isDirectory) {
                val files = apkDir.listFiles()
                if (files != null) {
                    val fileIterator = files.iterator()
                    while (fileIterator.hasNext()) {
                        val f = fileIterator.next()
                        try {
                            // Unlike checkLocalCacheUseful, this keeps every file that does not
                            // end in .apk.
                            if (f.name.endsWith(".apk")) {
                                f.delete()
                            }
                        } catch (t: Throwable) {
                            // 单个文件出错时忽略
                        }
                    }
                }
            }
            // The callback runs on the IO thread, and it still runs when the directory does not
            // exist.
            block?.invoke()
        }
    }
}
