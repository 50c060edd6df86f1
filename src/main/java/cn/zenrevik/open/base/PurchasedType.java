package cn.zenrevik.open.base;

/** What the user bought: single songs or albums; the name is the type the server takes. */
public enum PurchasedType {
    SONG("song"),
    ALBUM("album");

    private final String name;

    PurchasedType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
