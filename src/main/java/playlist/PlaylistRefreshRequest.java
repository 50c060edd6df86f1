/*
 * Defines a playlist query subclass that adds nothing of its own.
 */
package playlist;

public class PlaylistRefreshRequest extends PlaylistQuery {
}
