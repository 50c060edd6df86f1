/*
 * Enum of media commands: playback, next/previous, content sources, token login, logout, bind,
 * unbind and stop.
 */
package cn.zenrevik.autolite.media;

public enum Execution {
    PLAY,
    PAUSE,
    PLAYSONGLIST,
    PLAYALBUM,
    PLAYBILLBOARD,
    PLAYRADIO,
    PLAYARTISTMUSIC,
    PLAYNEXT,
    PLAYPRE,
    LOGINBYTOKEN,
    LOGOUT,
    BIND,
    UNBIND,
    STOP,
}
