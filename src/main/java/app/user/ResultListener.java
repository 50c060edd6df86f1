/*
 * Single-method callback reporting whether an operation succeeded.
 */
package app.user;

public interface ResultListener {
    void onResult(boolean isSuccess);
}
