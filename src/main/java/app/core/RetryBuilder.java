/*
 * Holds a settable retry count, 0 by default, on top of the copyable paging fields.
 */
package app.core;

public final class RetryBuilder extends CopyableRequest<BaseRequest> {
    private int retryCount;

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
