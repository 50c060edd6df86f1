/*
 * Callbacks for the login, logout, cancel and failure outcomes of a user flow.
 */
package app.userinfo;

public interface UserEventListener {
    void onLogin();
    void onLogout();
    void onCancel();
    void onFailure(String message);
}
