package policy;

/**
 * Holds the network policy in force; without one, the network is allowed.
 */
public class NetworkPolicyManager {
    private static final NetworkPolicyManager INSTANCE = new NetworkPolicyManager();

    private volatile NetworkPolicy policy;

    public static NetworkPolicyManager getInstance() {
        return INSTANCE;
    }

    public NetworkPolicy getPolicy() {
        return policy;
    }
}
