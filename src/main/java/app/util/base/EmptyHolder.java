/*
 * One shared, stateless instance; the private constructor prevents creating any others.
 */
package app.util.base;

public final class EmptyHolder {
    public static final EmptyHolder instance = new EmptyHolder();

    private EmptyHolder() {
    }


}
