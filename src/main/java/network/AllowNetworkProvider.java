package network;

/**
 * Lets a host app say whether the app may use the network; this app has no such host (App
 * returns none).
 */
public interface AllowNetworkProvider {
}
