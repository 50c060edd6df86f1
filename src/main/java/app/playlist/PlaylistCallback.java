/*
 * Declares playlist notifications: after each update with estimated size, whether more entries
 * remain, counts added and removed, and whether it was cleared; and once loaded with a page size.
 */
package app.playlist;

public interface PlaylistCallback {
    void onPlaylistUpdated(String playlistId,
                           int estimateNumberOfEntries,
                           boolean hasMore,
                           int entriesAdded,
                           int entriesRemoved,
                           boolean playlistCleared);

    void onPlaylistLoaded(String playlistId, int pageSize);
}
