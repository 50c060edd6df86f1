/*
 * Stand-in for the native player fork's wrapper of the system player (org.ijkplayer). Unlike the
 * ijk player it does not start by itself: the caller starts it once prepared.
 */
package org.ijkplayer;

public class AndroidMediaPlayer extends AbstractMediaPlayer {

    public void setPendingSeekPosition(long position) {
        startPositionMs = position;
    }

    @Override
    protected boolean startsOnPrepared() {
        return false;
    }
}
