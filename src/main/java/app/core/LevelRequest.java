/*
 * A final request with a read-only level, 0 by default.
 */
package app.core;

public final class LevelRequest extends BaseRequest {
    private int level;

    public final int getLevel() {
        return this.level;
    }
}
