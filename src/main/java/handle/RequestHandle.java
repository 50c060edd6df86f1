package handle;

/**
 * What a started request hands back to its caller: a way to stop it.
 */
public interface RequestHandle {
    void cancel();
}
