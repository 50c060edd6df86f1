package cn.zenrevik.open.base;

/** What a batch delete removes from the user's lists. */
public enum BatchDeleteType {
    SongList
}
