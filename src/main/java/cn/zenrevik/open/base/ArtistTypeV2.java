package cn.zenrevik.open.base;

/**
 * Artist categories of the artist pages; the value is the category id the server uses (its
 * artist_type list: the stand-in catalogue's "categories"), 0 for all artists.
 */
public enum ArtistTypeV2 {
    All(0),
    Pop(1),
    Rock(2),
    Folk(3),
    Jazz(4);

    private final int value;

    ArtistTypeV2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
