/*
 * An OperationListener with empty login, logout and login-status callbacks, so subclasses
 * implement only those they need.
 */
package app.listener2;

import app.observer.OperationListener;

public class NoOpUserListener implements OperationListener {
    @Override
    public void onLogout(boolean result, String errorMsg, int requestCode) {
    }

    @Override
    public void onLoginStatusChanged(boolean result, String errorMsg) {
    }

    @Override
    public void onLogin(boolean result, String errorMsg, String msg) {
    }
}
