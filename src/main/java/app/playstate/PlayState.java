/*
 * Defines a fixed set of playback, connection and download states as shared static instances of an
 * EventKind subtype. The constructor is protected, so new states can come only from this class or
 * its subclasses. Only stateOnline overrides getValue; the other states keep EventKind's value.
 */
package app.playstate;

import events.EmptyEvent;

import events.EventKind;

public class PlayState extends EventKind {

    public static PlayState stateBuffering = new PlayState();

    public static PlayState stateCompleted = new PlayState();

    public static PlayState stateConnecting = new PlayState();

    public static PlayState stateError = new PlayState();

    public static PlayState stateIdle = new PlayState();

    public static PlayState stateLocked = new PlayState();

    /**
     * An anonymous subclass reports the value of EmptyEvent.EMPTY_EVENT, so anything keyed by
     * getValue sees stateOnline with that same value.
     */
    public static PlayState stateOnline = new PlayState() {
        @Override
        public int getValue() {
            return EmptyEvent.EMPTY_EVENT.getValue();
        }
    };

    public static PlayState stateMuted = new PlayState();

    public static PlayState stateOffline = new PlayState();

    public static PlayState statePaused = new PlayState();

    public static PlayState statePlaying = new PlayState();

    public static PlayState stateReady = new PlayState();

    public static PlayState stateRepeating = new PlayState();

    public static PlayState stateSeeking = new PlayState();

    public static PlayState stateBookPlay = new PlayState();

    public static PlayState stateChapterDownload = new PlayState();

    public static PlayState stateStopped = new PlayState();

    protected PlayState() {
    }
}
