package app.observer;

import events.Listener;

public interface OperationListener extends Listener{
    /**
     * The three outcome callbacks differ only in their trailing detail: an int code, nothing, or a
     * text.
     */
    void onOperationResult(boolean success, String message, int errCode);
    void onOperationDone(boolean success, String message);
    void onOperationFailed(boolean success, String message, String errInfo);
}
