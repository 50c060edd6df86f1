package request;

/**
 * One HTTP session that a caller can stop; the sessions hand themselves to their callbacks as this.
 */
public interface HttpTask {
    void cancel();

    boolean isCanceled();
}
