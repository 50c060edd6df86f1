package cn.zenrevik.open.base;

/** Order of an artist's songs: most played first or newest first. */
public enum SortArtistAlbumType {
    Hot(0),
    New(1);

    private final int value;

    SortArtistAlbumType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
