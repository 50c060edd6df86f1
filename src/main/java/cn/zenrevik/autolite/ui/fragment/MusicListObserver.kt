/*
 * Refreshes the now-playing fragment when an online play list syncs or is cleared. On sync it
 * reads the player's current list and track, updates the download icon, and reloads the list views
 * only when the synced list's name matches the current one and that list is not empty.
 */
package cn.zenrevik.autolite.ui.fragment

import player.PlayerManager

import cn.zenrevik.base.bean.Music

import app.listener2.NoOpOnlineListener

import logging.Logger2

class MusicListObserver(private val fragment: NowPlayingFragment) : NoOpOnlineListener() {
        override fun onListSynced(listName: String?, list: List<Music?>?, unused: List<Music?>?) {
            Logger2.info("NowPlayingFragment", "IListObserver_updateMusic : ")
            val currentPlayList = PlayerManager.getInstance().getPlayList()
            // No current list means no work, not even the download icon.
            if (currentPlayList == null) return
            val curMusic = PlayerManager.getInstance().getCurrentMusic()

            // Runs for any synced list, even one whose name does not match.
            fragment.updateDownloadIcon(curMusic)

            if (currentPlayList.name == listName) {
                if (currentPlayList.isEmpty()) {
                    Logger2.info("NowPlayingFragment", "IListObserver_updateMusic list isEmpty : ")
                    return
                }
                Logger2.info(
                    "NowPlayingFragment",
                    "IListObserver_updateMusic : " + currentPlayList.size
                )
                if (curMusic != null) {
                    Logger2.info("NowPlayingFragment", "IListObserver_updateMusic : " + curMusic.name)
                } else {
                    // Music info is refreshed here only when there is no current track; otherwise
                    // the track is just logged.
                    fragment.updateMusicInfo()
                    Logger2.info("NowPlayingFragment", "IListObserver_updateMusic : curMusic is null !")
                }
                fragment.updatePlayingList()
                fragment.updatePlayingListItem()
            }
        }

        override fun onListCleared() {
            fragment.updatePlayingList()
        }
    }
