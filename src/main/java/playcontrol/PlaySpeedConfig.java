package playcontrol;

/**
 * Play speeds: normal speed unless the user chose another.
 */
public final class PlaySpeedConfig {
    private PlaySpeedConfig() {
    }

    public static float getDefaultSpeed() {
        return 1.0f;
    }
}
