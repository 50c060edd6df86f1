package cn.zenrevik.base.config;

/** Where a request to continue the last play came from (logged by the play controller). */
public enum ContinuePlayFrom {
    AUTO_SDK_AIDL,
    DEEP_LINK,
    PLAY_AFTER_LOGIN,
    KW_PLAY_CONTROLLER_PLAY_MUSIC,
    KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC,
    KW_PLAY_CONTROLLER_GAIN,
    KW_PLAY_CARD_PARTY,
    KW_DEEPLINK_RECOMMEND,
    KW_CAR_PLAY_MEDIA_PLAY,
    KW_CAR_PLAY_MEDIA_PLAY_PAUSE
}
