/*
 * Keeps the current song's cover in two StateFlows: a CoverInfo keyed by the song's rid, and the
 * local cover path that the UI observes. updateCover starts a new CoverInfo when the song changes.
 * Download status callbacks then fill in its local path through applyCover, and onChangeCurList
 * clears both flows once the play list is empty and no song is current. applyCover does nothing
 * until updateCover has set a CoverInfo, so updateCover has to come first for each song.
 */
package cn.zenrevik.autolite.playcontrol

import player.PlayerManager
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

//管理播放器封面更新逻辑
object PlayerCoverManager {
    // 封面信息数据类
    data class CoverInfo(
        val id: Long,
        var url: String? = null,
        var localPath: String? = null
    )

    // 封面状态流
    private val _coverState = MutableStateFlow<CoverInfo?>(null)

    //本地封面路径
    private val _localCoverState = MutableStateFlow<String?>(null)
    val localCoverFlow: StateFlow<String?> get() = _localCoverState

    // 获取当前封面信息
    fun getCoverInfo(): CoverInfo? = _coverState.value

    // 更新封面信息
    fun updateCover(music: Music?) {
        // The same rid keeps the existing entry and its downloaded path. A different rid replaces
        // the entry with one that has no localPath, while the local flow keeps its old value until
        // a download result arrives.
        val currentCover = getCoverInfo()
        if (music == null) {
            _coverState.value = null
            _localCoverState.value = null
        } else if (currentCover == null || currentCover.id != music.rid) {
            // 当ID不同时才更新
            _coverState.value =
                CoverInfo(id = music.rid, url = music.imageUrl)
        }
    }

    // 处理下载状态
    fun onDownloadStatus(status: LyricsDefine.DownloadStatus, filePath: String) {
        when (status) {

            LyricsDefine.DownloadStatus.BEGIN -> {
                // A BEGIN with a blank path clears the stored path, and updateNoti false leaves
                // the UI flow as it is.
                if (filePath.isBlank()) {
                    // 清除可能存在的封面显示
                    applyCover(null, false)
                }
            }

            LyricsDefine.DownloadStatus.SUCCESS -> {
                // 设置实际封面
                applyCover(filePath, true)
            }

            LyricsDefine.DownloadStatus.FAILED -> {
                // 设置封面加载失败标记
                applyCover("__FAILED__", true)
            }

            else -> {
                // 忽略其他状态
            }
        }
    }

    // 应用封面更新
    private fun applyCover(localPath: String?, updateNoti: Boolean) {
        val current = _coverState.value ?: return
        // For the failure marker, the stored path becomes null and the UI flow receives an empty
        // string, which differs from the null used when the cover is cleared.
        if (localPath.equals("__FAILED__")) {
            // 处理加载失败的特殊状态
            _coverState.value = current.copy(localPath = null)
            _localCoverState.value = ""
            return
        }
        // 只有当封面路径实际发生变化时才更新
        if (current.localPath != localPath) {
            _coverState.value = current.copy(localPath = localPath)
            // 按需更新通知
            if (updateNoti) {
                // 通知UI更新
                _localCoverState.value = localPath
            }
        }
    }

    //播放列表变化后，若列表为空且没有当前歌曲则清除封面
    fun onChangeCurList() {
        // The list and the current song are read 300 ms after the call, in a GlobalScope job that
        // is not tied to any lifecycle.
        GlobalScope.launch {
            delay(300)
            val playList = PlayerManager.getPlayControl().playList
            val music = PlayerManager.getPlayControl().currentMusic
            if ((playList == null || playList.isEmpty()) && music == null) {
                _coverState.value = null
                _localCoverState.value = null
            }
        }
    }


}
