package eventcore;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A kind of event the bus carries. Each kind has its own id, unless it reports another kind's id
 * to share that kind's listeners.
 */
public class EventKindBase {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    public static final EventKindBase DEFAULT = new EventKindBase();

    private final int id = NEXT_ID.getAndIncrement();

    public int getId() {
        return id;
    }

    public int getValue() {
        return getId();
    }
}
