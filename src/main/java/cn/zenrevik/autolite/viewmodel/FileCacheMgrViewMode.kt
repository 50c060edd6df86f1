/*
 * Trims on-disk caches against the configured size limits each time the play-control event bus
 * reports a music status change. The observer created at construction calls clearFileCache, which
 * runs on the IO dispatcher and checks four budgets in order: lyric plus play cache, picture
 * caches, the combined music-and-picture total, and the two xlog directories. Each budget that is
 * exceeded leads to deletions through trimDirectory, deleteUnusedPlayCache or the picture caches'
 * own clear. Before a file is deleted, checks skip files that are in use, files that belong to
 * remaining download tasks, files on the unfinished-download list and the file of the current
 * music. The observer is attached in init and detached in onCleared.
 */
package cn.zenrevik.autolite.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cachefiles.CacheFileHelper
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.mode.cache.CacheInfo
import cn.zenrevik.mode.cache.ICache
import app.config2.AppConfigHolder
import events.EventBus
import events.EventKind
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.list.ListManagerHolder
import logging.Logger2
import app.listener2.NoOpKaraokeListener
import player.PlayerManager
import cache.CacheTask as DownloadTask
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import cache.DiskCache
import units.CacheSizeParser

class FileCacheMgrViewMode : ViewModel() {
    private val playControlObserver: NoOpKaraokeListener by lazy {
        object : NoOpKaraokeListener() {
            override fun onMusicStatusChanged(music: Music?, isPlaying: Boolean) {
                // Any error thrown while starting a trim is swallowed, so a failing cleanup never
                // reaches the event bus dispatch.
                try {
                    this@FileCacheMgrViewMode.clearFileCache()
                } catch (e: Throwable) {
                }
            }
        }
    }

    init {
        // Reading the lazy property here creates the observer at construction, so it is registered
        // before any status change can arrive.
        EventBus.getInstance().attach(EventKind.PLAY_CONTROL, this.playControlObserver)
        Logger2.log("FileCacheMgrVM", "attach-playControlObserver")
    }

    private fun trimLyricAndPlayCache(maxTotalBytes: Long) {
        val playCacheDir = DirIdResolver.getDirectory(7)
        var cacheSize = FileUtils.getFileSize(playCacheDir)

        val lyricCacheDir: File? = DiskCache.getInstance().getCacheDir("LYRICS_CACHE")
        if (lyricCacheDir != null) {
            cacheSize += FileUtils.getFileSize(lyricCacheDir)
        }

        // Both caches are summed against one limit. Once that limit is reached, the lyric cache is
        // cut down to 2 entries and the play cache is pruned by download-task rules rather than by
        // count.
        if (cacheSize >= maxTotalBytes) {
            if (lyricCacheDir != null) {
                this.trimDirectory(lyricCacheDir, 2)
                Logger2.log(
                    "FileCacheMgrVM",
                    "lyricCache clear dir: " + lyricCacheDir.getAbsoluteFile()
                )
            }

            if (playCacheDir != null) {
                this.deleteUnusedPlayCache(File(playCacheDir))
                Logger2.log("FileCacheMgrVM", "playCache clear dir: " + playCacheDir)
            }
        }
    }

    private fun trimPicCache(maxBytes: Long) {
        val caches: MutableList<ICache> = ArrayList<ICache>()
        // The call fills caches with the picture CacheInfo it measured, so the loop below clears
        // the same objects whose sizes were summed.
        val totalBytes: Long = this.sumPicCacheSize(caches)

        if (totalBytes >= maxBytes) {
            for (cache in caches) {
                // Empty caches are skipped, so clear runs only on caches that currently report a
                // positive size.
                if (cache.getSize() > 0L) {
                    cache.clear()
                }
            }
            Logger2.log("FileCacheMgrVM", "clear pic bytes: $totalBytes, limitBytes: $maxBytes")
        }
    }

    private fun trimXlogCache(maxBytes: Long) {
        val innerSize =
            DirIdResolver.getDirSize(29, null)
        val externalSize =
            DirIdResolver.getDirSize(30, null)

        // Both xlog directories share one limit. When it is reached, each directory is trimmed
        // with keepCount 0, which leaves only the files that are in use.
        if (innerSize + externalSize >= maxBytes) {
            val innerDir =
                DirIdResolver.getDirectory(29)
            if (innerDir != null) {
                trimDirectory(File(innerDir), 0)
                Logger2.log("FileCacheMgrVM", "XLOG_INNER clear dir: " + innerDir)
            }

            val externalDir =
                DirIdResolver.getDirectory(30)
            if (externalDir != null) {
                trimDirectory(File(externalDir), 0)
                Logger2.log("FileCacheMgrVM", "XLOG_EXTERNAL clear dir: " + externalDir)
            }
        }
    }


    private fun sumPicCacheSize(usedCaches: MutableList<ICache>): Long {
        val picCache = CacheInfo("图片")
            .addResources(17)
            .addKeys("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE")
            .addImageCache()

        addCacheInfo(usedCaches, picCache)
        var totalSize = 0L

        for (cache in usedCaches) {
            totalSize += cache.getSize()
        }

        return totalSize
    }

    private fun trimDirectory(dir: File, keepCount: Int) {
        deleteOldestFiles(CacheFileHelper.listFiles(dir), keepCount)
    }


    // Deletes all but the last keepCount entries, skipping files still in use
    private fun deleteOldestFiles(files: Array<File?>?, keepCount: Int) {
        if (files == null) return

        // For example, 5 files with keepCount 2 give deleteCount 3, so indices 0 to 2 are
        // considered; 2 files with keepCount 2 return without deleting anything.
        val deleteCount = files.size - keepCount
        if (deleteCount <= 0) return

        for (i in 0..<deleteCount) {
            val file = files[i]
            if (file != null) {
                if (CacheFileHelper.isInUse(file)) {
                    Logger2.log("FileCacheMgrVM", "delete in use: " + file.getAbsoluteFile())
                } else {
                    FileUtils.deleteFile(file.getAbsolutePath())
                }
            }
        }
    }

    private fun deleteUnusedPlayCache(cacheDir: File) {
        val playingMusic: Music? = PlayerManager.getInstance().getCurrentMusic()
        // Tasks are removed first, because the file pass below reads the task list again and keeps
        // files that still belong to a surviving task.
        val downTasks: List<DownloadTask?>? = DownloadChecker.forGroup(DownloadProxy.DownGroup.MUSIC).getTasks()

        if (downTasks != null) {
            Logger2.log(
                "FileCacheMgrVM",
                "cacheSongSize: " + downTasks.size
            )
            // The last task and the one of the playing song are kept
            downTasks.forEachIndexed { index, task ->
                if (index < downTasks.size - 1 && task != null && (playingMusic == null || task.rid != playingMusic.rid)) {
                    try {
                        DownloadChecker.forGroup(DownloadProxy.DownGroup.MUSIC).deleteTask(task)
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        val cacheFiles = cacheDir.listFiles()
        if (cacheFiles == null || cacheFiles.isEmpty()) {
            Logger2.log("FileCacheMgrVM", "deletePlayCacheSongs no files")
            return
        }

        // If no tasks remain, every file in the directory is deleted except those CacheFileHelper
        // reports as in use.
        val remainTasks: List<DownloadTask?>? = DownloadChecker.forGroup(DownloadProxy.DownGroup.MUSIC).getTasks()

        if (remainTasks == null || remainTasks.isEmpty()) {
            deleteOldestFiles(cacheFiles, 0)
            return
        }

        Logger2.log(
            "FileCacheMgrVM",
            "1cacheSongSize: " + remainTasks.size
        )
        val currentPlayingPath: Music? = PlayerManager.getInstance().getCurrentMusic()
        val skipPath = currentPlayingPath?.filePath ?: ""
        for (file in cacheFiles) {
            val path = file?.getAbsolutePath()
            // A file survives if any one of three checks matches: it is a remaining task's
            // tempPath, it is on the unfinished-download list, or it is the current music's file.
            if (!isInPlaylist(path, remainTasks) && !isInUnfinishedDownloads(path) && skipPath != path) {
                FileUtils.deleteFile(path)
            }
        }
    }

    private fun isInPlaylist(targetPath: String?, tasks: List<DownloadTask?>): Boolean {
        if (targetPath == null) return false

        for (task in tasks) {
            // Only tempPath is compared, so a file that matches a task solely through some other
            // path is still deleted.
            if (task != null && targetPath == task.tempPath) {
                return true
            }
        }
        return false
    }

    private fun isInUnfinishedDownloads(targetPath: String?): Boolean {
        if (targetPath == null) return false

        val list =
            ListManagerHolder.getListManager().getMusicListByName(ListType.LIST_DOWNLOAD_UNFINISHED.listName)

        if (list == null) return false

        for (i in 0..<list.size) {
            // Entries whose music is null give a null filePath, which never equals the non-null
            // targetPath, so they are skipped.
            if (targetPath != list.getMusic(i)?.filePath) continue
            return true
        }

        return false
    }

    override fun onCleared() {
        super.onCleared()
        // Detaching pairs with the attach in init. Without it, the bus would keep the observer,
        // and through it this ViewModel, after clearing.
        EventBus.getInstance().detach(EventKind.PLAY_CONTROL, this.playControlObserver)
        Logger2.log("FileCacheMgrVM", "detach-playControlObserver")
    }

    private fun addCacheInfo(caches: MutableList<ICache>, cache: CacheInfo) {
        caches.add(cache)
    }

    private fun clearFileCache() {
        viewModelScope.launch(Dispatchers.IO) {
            val config = AppConfigHolder.impl.getCacheLimitConfig()
            val musicDiskLimit: Long = CacheSizeParser.toBytes(config.musicLimitSize)
            // A negative byte count from the parser skips this budget, and the same rule applies
            // to each of the checks below.
            if (musicDiskLimit >= 0L) {
                this@FileCacheMgrViewMode.trimLyricAndPlayCache(musicDiskLimit)
            }

            val imgMemoryLimit: Long = CacheSizeParser.toBytes(config.picLimitSize)
            if (imgMemoryLimit >= 0L) {
                this@FileCacheMgrViewMode.trimPicCache(imgMemoryLimit)
            }

            val mixLimit = CacheSizeParser.toBytes(config.musicAndPicLimitTotal)
            if (mixLimit >= 0L) {
                var cacheSize: Long = 0L

                val playCacheDir = DirIdResolver.getDirectory(7)
                cacheSize += FileUtils.getFileSize(playCacheDir)

                val lyricCacheDir: File? = DiskCache.getInstance().getCacheDir("LYRICS_CACHE")
                if (lyricCacheDir != null) {
                    cacheSize += FileUtils.getFileSize(lyricCacheDir)
                }

                // A new list is passed because only the returned total is needed here;
                // trimPicCache builds its own list when it clears.
                cacheSize += sumPicCacheSize(ArrayList<ICache>())

                // Trimming with a limit of 0 makes each trim's threshold check pass for any
                // non-negative size, so both the music caches and the picture caches are pruned.
                if (cacheSize >= mixLimit) {
                    this@FileCacheMgrViewMode.trimLyricAndPlayCache(0)
                    this@FileCacheMgrViewMode.trimPicCache(0)
                }
            }

            val xLogLimit: Long = CacheSizeParser.toBytes(config.xLogLimitSize)
            if (xLogLimit >= 0L) {
                this@FileCacheMgrViewMode.trimXlogCache(xLogLimit)
            }
        }
    }

    companion object
}
