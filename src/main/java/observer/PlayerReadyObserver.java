package observer;

import events.Listener;

/** Told when the play service is bound and the player can play (EventKind.PLAYER_READY). */
public interface PlayerReadyObserver extends Listener {
    void onPlayerReady();
}
