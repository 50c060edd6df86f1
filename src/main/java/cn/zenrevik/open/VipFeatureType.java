package cn.zenrevik.open;

/** VIP features whose expiry the VIP manager looks up. */
public enum VipFeatureType {
    RELAX,
    PLAYER_EFFECT,
    SUPER_SOUND_EFFECT,
    ZP20,
    VIP_QUALITY,
    ZPGA501
}
