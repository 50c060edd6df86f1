package cn.zenrevik.unkeep.base.bean;

/** What started a play: the value is the number the play controller and settings pass on. */
public enum PlayFrom {
    AUTOPLAY(1),
    TOUCHSCREEN(2),
    EXTERNALOPERATIONS(3),
    FANGCONTROL(4),
    REARSCREEN(5),
    H5(6),
    VOICE(7),
    OTHER(8);

    private final int value;

    PlayFrom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
