/*
 * A player callback that also takes a playlist pager and can be stopped or reloaded.
 */
package app.playlist;

import cn.zenrevik.mod.pagination.playlist.PlaylistPager;

import player.PlayerCallback;

public interface PlaylistView extends PlayerCallback {
    void setPlaylist(PlaylistPager playlist);

    void stop();

    void reload();
}
