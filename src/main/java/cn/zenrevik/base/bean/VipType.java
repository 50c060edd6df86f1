package cn.zenrevik.base.bean;

/** The membership a VIP-only feature (such as a wallpaper) needs; the key is the server's. */
public enum VipType {
    VIP("vip"),
    SVIP("svip");

    private final String key;

    VipType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
