package cn.zenrevik.open.base;

/** Which song lists to fetch: the most played or the newest. */
public enum FetchSongListType {
    Hot("hot"),
    New("new");

    private final String value;

    FetchSongListType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
