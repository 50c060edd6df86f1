/*
 * Contract for an object that reports activity and can be stopped.
 */
package app.theme;

public interface Controllable {
    boolean isActive();
    void stop();
}
