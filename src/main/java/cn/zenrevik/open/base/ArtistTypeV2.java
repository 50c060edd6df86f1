package cn.zenrevik.open.base;

/** Artist categories of the artist pages; the value is the category id the server uses. */
public enum ArtistTypeV2 {
    All(0),
    Male(1),
    Female(2),
    Group(3);

    private final int value;

    ArtistTypeV2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
