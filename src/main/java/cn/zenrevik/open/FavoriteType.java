package cn.zenrevik.open;

/** The kinds of the user's favourites that can be fetched from the server. */
public enum FavoriteType {
    SongList,
    Album,
    Artist
}
