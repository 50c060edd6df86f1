/*
 * Declares two ways to get a PlaylistPager for a playlist id and type: one given a cache file
 * name, one without.
 */
package app.playlist;

import cn.zenrevik.mod.pagination.playlist.PlaylistPager;

public interface PlaylistRequests {
    PlaylistPager fetchPlaylist(String id, int type, int pageSize, int maxPageCount,
                                String cacheFileName);

    PlaylistPager fetchPlaylistPage(String id, int type, int pageSize,
                                    int maxPageCount);
}
