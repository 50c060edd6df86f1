/*
 * Holds a single int level, read-only here, that defaults to 0.
 */
package app.core;

public final class LevelInfo extends BaseRequest {
    private int level;

    public final int getLevel() {
        return level;
    }
}
