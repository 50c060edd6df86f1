package policy;

/**
 * Whether the app may use the network now.
 */
public interface NetworkPolicy {
    boolean isAllowed();
}
