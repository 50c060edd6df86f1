/*
 * Declares a single clear operation; its effect depends on each implementation.
 */
package skin2;

public interface Clearable {

    void clear();
}
