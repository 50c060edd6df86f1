/*
 * Holds one shared instance; create builds a new Version of 1, 9, 0 on every call.
 */
package app.util.base;

final class VersionFactory {
    public static final VersionFactory instance;

    private VersionFactory(){
    }

    public static final Version create() {
        return new Version(1, 9, 0);
    }

    static {
        instance = new VersionFactory();
    }
}
