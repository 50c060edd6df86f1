/*
 * Decides whether the track now playing belongs to an album of the special kind, and returns that
 * album's info when it does. getNowPlayAlbumInfo runs a chain of early-return checks against the
 * player's now-playing list. isNowPlayingEvbeVik passes it the player's current track and turns
 * the answer into a boolean. Neither method keeps state of its own; each call reads the player
 * afresh.
 */
package app.evbevik;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import logging.Logger2;
import player.PlayerManager;

public final class EvbeVikAlbumExtractor {
    /**
     * Singleton handle; the constructor is private and both methods are static, so callers can use
     * this or the class directly.
     */
    public static final EvbeVikAlbumExtractor INSTANCE = new EvbeVikAlbumExtractor();

    private EvbeVikAlbumExtractor() {
    }

    /**
     * Returns an album only if every check passes: the project is not legacy, the music is
     * non-null and special, and the now-playing list is a non-empty temporary MusicListInner. Its
     * qukuItem must also be a EvbeVikAlbumInfo whose albumId equals music.albumId. Any other
     * case gives null.
     */
    public static final EvbeVikAlbumInfo getNowPlayAlbumInfo(Music music) {
        if (EvbeVikGlobalInfo.isLegacyProject()) {
            return null;
        }
        if (music == null) {
            return null;
        }
        if (EvbeVikGlobalInfo.isSpecialMusic(music)) {
            MusicList nowPlayingList = PlayerManager.getInstance().getNowPlayingList();
            if (nowPlayingList == null || nowPlayingList.isEmpty()) {
                Logger2.debug("EvbeVikPlayMusicHelper", "[getNowPlayEvbeVikAlbumInfo] nowPlayingList is null or empty");
                return null;
            }
            if (nowPlayingList.getType() != ListType.LIST_TEMPORARY) {
                Logger2.debug("EvbeVikPlayMusicHelper", "[getNowPlayEvbeVikAlbumInfo] nowPlayingList.type != ListType.LIST_TEMPORARY");
                return null;
            }
            // The cast on the next step needs this check, since only MusicListInner carries the
            // qukuItem read below.
            if ((nowPlayingList instanceof MusicListInner) == false) {
                Logger2.debug("EvbeVikPlayMusicHelper", "[getNowPlayEvbeVikAlbumInfo] nowPlayingList is not MusicListInner");
                return null;
            }
            BaseQukuItem baseQukuItem = ((MusicListInner) nowPlayingList).getQukuItem();
            // A wrong item type and an id mismatch both end here, so a special track played from
            // another album's temporary list yields null; e.g. a list album of 7 with
            // music.albumId 9.
            if ((baseQukuItem instanceof EvbeVikAlbumInfo) == false
                    || ((EvbeVikAlbumInfo) baseQukuItem).getId() != music.albumId) {
                Logger2.debug("EvbeVikPlayMusicHelper", "[getNowPlayEvbeVikAlbumInfo] albumInfo is not evbeVik or albumInfo.id != nowMusic.albumId" );
                return null;
            }
            return (EvbeVikAlbumInfo) baseQukuItem;
        }
        //非长音频
        return null;
    }

    public static final boolean isNowPlayingEvbeVik() {
        Music musicTemp = PlayerManager.getInstance().getNowPlayingMusic();
        // A null track from the player is handled inside getNowPlayAlbumInfo, so this returns
        // false rather than throwing when nothing is playing.
        return getNowPlayAlbumInfo(musicTemp) != null;
    }
}
