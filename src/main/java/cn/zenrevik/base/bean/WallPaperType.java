package cn.zenrevik.base.bean;

/** Kinds of wallpaper a VIP wallpaper offer may be; the key is the server's. */
public enum WallPaperType {
    STATIC("static"),
    DYNAMIC("dynamic");

    private final String key;

    WallPaperType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
