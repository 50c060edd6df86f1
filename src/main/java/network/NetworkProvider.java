package network;

/**
 * Lets a host app supply the app's network access; this app has no such host (App returns none).
 */
public interface NetworkProvider {
}
