package observers;

import events.Listener;

/** Told when the music database was upgraded from an older version (EventKind.DATABASE_OBSERVER). */
public interface DatabaseObserver extends Listener {
    void onDatabaseUpgrade();
}
