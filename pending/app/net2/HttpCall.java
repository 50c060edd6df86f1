/*
 * One cancelable HTTP request, run synchronously by execute or asynchronously by enqueue with a
 * Callback.
 */
package app.net2;

import java.io.IOException;

public interface HttpCall extends Cloneable {
    boolean isCanceled();

    void cancel();

    Request request();

    void enqueue(Callback callback);

    HttpResponse execute() throws IOException;
}
