package eventcore;

/** What a listener of the event bus is: each listener interface extends it. */
public interface EventBase {
}
