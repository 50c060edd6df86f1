/*
 * Carries out a pushed cache-clearing command. It first checks that the command type, platform and
 * product equal fixed values and that directory entries exist. It then compares verId with the
 * last one saved in ConfigManager. If verId is newer, it deletes the listed directories or
 * suffix-matched files on an IO queue. The saved verId moves forward only when every deletion
 * succeeds, so a failed run is tried again when the same verId arrives later.
 */
package app.startup

import app.config.ConfigManager
import logging.Logger2
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils

object ClearCacheExecutor {

    @JvmStatic
    fun execute(sysPushType: String, verId: Int, prod: String, dirs: List<String>?, plat: String): Boolean {
        if ("CLEAR_CACHE" != sysPushType) {
            Logger2.info("ClearCacheExecutor", "[execute] sysPushType 不匹配: $sysPushType，跳过")
            return false
        }
        if ("ar" != plat) {
            Logger2.info("ClearCacheExecutor", "[execute] plat 不匹配: $plat，跳过")
            return false
        }
        if ("kwplayercar" != prod) {
            Logger2.info("ClearCacheExecutor", "[execute] prod 不匹配: $prod，跳过")
            return false
        }
        if (dirs == null || dirs.isEmpty()) {
            Logger2.info("ClearCacheExecutor", "[execute] dirs 为空，跳过")
            return false
        }
        // Uses -1 when nothing is stored, so any verId of 0 or above passes the first time. For
        // example, with last=5, verId 5 is skipped and verId 6 runs.
        val lastVerId = ConfigManager.getInt("", "clear_cache_ver_id", -1)
        if (verId <= lastVerId) {
            Logger2.info("ClearCacheExecutor", "[execute] verId 未变化或更小: cur=$verId, last=$lastVerId，跳过")
            return true
        }
        Logger2.info("ClearCacheExecutor", "[execute] 开始执行清理: sysPushType=$sysPushType, verId=$verId, prod=$prod, plat=$plat, dirs=$dirs")
        // Deletion runs asynchronously, so the true returned below says nothing about whether it
        // succeeded.
        KwThreadPool.execute(
            KwThreadPool.JobType.QUEUE_IO,
            {
                run {
                    try {
                        if (doClean(dirs)) {
                            // Saved only after full success; otherwise the same verId stays newer
                            // than the stored one and triggers another attempt.
                            ConfigManager.putInt("", "clear_cache_ver_id", verId, false)
                            Logger2.info("ClearCacheExecutor", "[execute] 清理完成，已保存 verId=$verId")
                        } else {
                            Logger2.warn("ClearCacheExecutor", "[execute] 部分删除失败，未保存 verId 以便重试")
                        }
                    } catch (e: Exception) {
                        Logger2.error("ClearCacheExecutor", "[execute] 清理异常，未保存 verId 以便重试: ${e.message}", e)
                    }
                }
            }
        )
        return true
    }

    /** @return true 表示所有目录/文件删除成功，false 表示有删除失败 */
    private fun doClean(dirs: List<String>): Boolean {
        // One failed entry marks the whole run as failed, but the loop still goes on to the
        // remaining entries.
        var success = true
        for (dirItem in dirs) {
            if (dirItem.isBlank()) {
                Logger2.warn("ClearCacheExecutor", "[doClean] 跳过空白 dirItem")
                continue
            }
            if (dirItem.contains("|")) {
                // An entry of the form "dirId|suffix" is split at the first bar only. For example,
                // "3|.tmp|x" gives dirId 3 and suffix ".tmp|x".
                val list = dirItem.split("|", limit = 2)
                val dirIdStr = list[0]
                val suffix = if (1 < list.size) list[1] else ""
                val dirId = dirIdStr.toIntOrNull()
                // Malformed entries are skipped without clearing success, so they do not stop
                // verId from being saved.
                if (dirId == null || suffix.isBlank()) {
                    Logger2.warn("ClearCacheExecutor", "[doClean] 无效的 dir 格式: $dirItem")
                    continue
                }
                val dirPath = DirIdResolver.getDirectory(dirId)
                Logger2.info("ClearCacheExecutor", "[doClean] 删除后缀文件: dirId=$dirId, path=$dirPath, suffix=$suffix")
                if (!FileUtils.deleteFilesWithSuffix(dirPath, suffix)) {
                    success = false
                    Logger2.warn("ClearCacheExecutor", "[doClean] 删除后缀文件失败（权限或文件锁定）: dirId=$dirId, path=$dirPath, suffix=$suffix")
                }
            } else {
                // A plain number deletes the whole path resolved for that id.
                val dirId2 = dirItem.toIntOrNull()
                if (dirId2 == null) {
                    Logger2.warn("ClearCacheExecutor", "[doClean] 无效的 dir 数字: $dirItem")
                    continue
                }
                val dirPath2 = DirIdResolver.getDirectory(dirId2)
                Logger2.info("ClearCacheExecutor", "[doClean] 删除目录: dirId=$dirId2, path=$dirPath2")
                if (!FileUtils.deleteFile(dirPath2)) {
                    success = false
                    Logger2.warn("ClearCacheExecutor", "[doClean] 删除目录失败（权限或文件锁定）: dirId=$dirId2, path=$dirPath2")
                }
            }
        }
        return success
    }
}
