package eventcore;

import java.util.concurrent.atomic.AtomicInteger;

/** A kind of event; listeners are kept and notified by its id. Each instance gets its own id. */
public class EventKindBase {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static final EventKindBase DEFAULT = new EventKindBase();

    private final int id = NEXT_ID.getAndIncrement();

    public int getId() {
        return id;
    }
}
