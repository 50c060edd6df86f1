/*
 * Single-method callback taking a boolean and an int, usable as a lambda.
 */
package app.callback;

public interface ResultCallback {
    /**
     * 操作结果的回调接口
     */
    void onResult(boolean op, int result);
}
