package cn.zenrevik.open.base;

/** What a collect (favourite) status refers to; the value is the type the server takes. */
public enum CollectStatusType {
    SongList(1),
    Album(2),
    Artist(3);

    private final int value;

    CollectStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
