package cn.zenrevik.open.base;

/** Whether the songs of a song list come filtered (the sort order 1 turns the filter on). */
public enum FetchSongLitMusicType {
    NotFilter(0),
    Filter(1);

    private final int value;

    FetchSongLitMusicType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
