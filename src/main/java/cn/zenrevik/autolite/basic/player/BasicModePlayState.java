/*
 * Enum of basic-mode playback states; it carries no data or behavior.
 */
package cn.zenrevik.autolite.basic.player;

public enum BasicModePlayState {
    IDLE,
    STOP,
    PLAYING,
    DESTROY
}
