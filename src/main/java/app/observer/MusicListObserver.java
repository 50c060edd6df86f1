package app.observer;

/** Everything the list manager tells its observers (NoOpOnlineListener answers all of it). */
public interface MusicListObserver extends PlaylistObserver {
}
