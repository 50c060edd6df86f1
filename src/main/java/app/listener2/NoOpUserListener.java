package app.listener2;

import app.observer.OperationListener;

/**
 * OperationListener whose three result callbacks all do nothing. Override as needed.
 */
public class NoOpUserListener implements OperationListener {
    @Override
    public void onOperationResult(boolean result, String errorMsg, int requestCode) {
    }

    @Override
    public void onOperationDone(boolean result, String errorMsg) {
    }

    @Override
    public void onOperationFailed(boolean result, String errorMsg, String msg) {
    }
}
