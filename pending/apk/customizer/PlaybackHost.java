/*
 * Adds no members; any PlaybackHost is simply a PlaybackContext.
 */
package apk.customizer;

public interface PlaybackHost extends PlaybackContext {
}
