/*
 * Handles a clear deep link action by deleting either every cached item or the downloaded files of
 * one song. When type is missing, empty or "0", it gets a ClearCacheViewMode from the
 * application's ViewModelProvider and starts loading. It then collects listState until the first
 * finished state, deletes that state's data on the IO dispatcher and stops collecting. Any other
 * type reads "id" as a number and deletes each file DownloadCacheManager returns for it. The class
 * acts as both provider and handler.
 */
package cn.zenrevik.autolite.util.deeplink.box

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.viewmodel.clearcache.ClearCacheViewMode
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import app.deeplink3.DeepLinkActionHandler
import app.deeplink3.DeepLinkHelper
import deeplink.DeepLinkHandlerProvider as DeepLinkProvider
import app.display2.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

@KwDeepLink
class DeepLinkClearHandlerProvider : DeepLinkProvider, DeepLinkActionHandler {

    companion object {
        const val TAG = "DeepLinkClearHandlerProvider"
    }

    override fun handleAction(action: String, args: Bundle): Boolean {
        Logger2.d(TAG, "[handleAction] clear args:$args")
        val type = DeepLinkHelper.getBundleValue("type", args)
        // Missing, empty and "0" all mean clear everything; any other value, such as "1", selects
        // the single-song path.
        if (type.isNullOrEmpty() || type == "0") {

            val viewModel =
                ViewModelProvider(KwApp.getInstance()).get(ClearCacheViewMode::class.java)
            viewModel.loadData()
            // The coroutine runs in the view model's own scope, so collecting continues after
            // handleAction has returned.
            viewModel.viewModelScope.launch {
                viewModel.listState.collect {
                    // Loading emissions are skipped; the first finished state supplies the list
                    // passed to deleteCaches.
                    if (!it.isLoading) {
                        CancellableAction<Boolean>().execute {
                            withContext(Dispatchers.IO) {
                                viewModel.deleteCaches(it.data)
                            }
                            ToastUtils.postShow("已清理全部缓存")
                            true
                        }
                        // Cancelling the collecting coroutine after the first finished state keeps
                        // later emissions from starting another deletion.
                        this@launch.cancel()
                    }
                }
            }
        } else {
            try {
                val musicId = DeepLinkHelper.getBundleValue("id", args)
                if (!musicId.isNullOrEmpty()) {
                    CancellableAction<Boolean>().execute {
                        withContext(Dispatchers.IO) {
                            // toLong throws on a non-numeric id, for example "abc"; the catch
                            // below swallows it and the method still returns true.
                            DownloadCacheManager.findMusicToDelete(musicId.toLong(), "")
                                ?.forEach { music ->
                                    FileUtils.deleteFile(music.filePath)
                                }
                            true
                        }
                        ToastUtils.postShow("歌曲缓存清除完毕")
                        true
                    }
                }
            } catch (ignore: Exception) {
            }
        }
        // Both branches report the action as handled, whatever the deletion outcome.
        return true
    }

    override fun getDeepLinkActionHandler(): DeepLinkActionHandler {
        // Each call returns a new instance rather than this one.
        return DeepLinkClearHandlerProvider()
    }
}
