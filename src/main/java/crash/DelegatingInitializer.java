/*
 * Wraps another CrashInitializer and forwards start and getFilter to it unchanged; a null delegate
 * makes either call throw NullPointerException.
 */
package crash;

import android.app.Application;

final class DelegatingInitializer implements CrashInitializer {
    private CrashInitializer delegate;

    public DelegatingInitializer(CrashInitializer delegate) {
        this.delegate = delegate;
    }

    @Override
    public CrashFilter getFilter() {
        return delegate.getFilter();
    }

    @Override
    public void start(Application app, String processName) {
        delegate.start(app, processName);
    }
}
