package app.observer;

import events.Listener;

public interface OperationListener extends Listener{
    /**
     * The user-info callbacks: a logout with its logout type, a change of login status, and a
     * login's result with its error type.
     */
    void onLogout(boolean success, String message, int errCode);
    void onLoginStatusChanged(boolean success, String message);
    void onLogin(boolean success, String message, String errInfo);
}
