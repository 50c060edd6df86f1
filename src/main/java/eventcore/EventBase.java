package eventcore;

/** What the bus tells of events: every listener the dispatcher holds is one. */
public interface EventBase {
}
