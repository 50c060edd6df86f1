/*
 * Stand-in for the native player's state codes (org.ijkplayer fork): the names the app reads;
 * the app passes their ordinals around.
 */
package org.ijkplayer;

public enum KwPlayerState {
    STATE_PREPARING,
    STATE_WILL_HTTP_OPEN,
    STATE_WILL_TCP_OPEN,
    STATE_DID_TCP_OPEN,
    STATE_DID_HTTP_OPEN,
    STATE_PREPARED,
    STATE_PLAYING,
    INFO_CACHE_BYTES,
    INFO_HTTP_SPEED
}
