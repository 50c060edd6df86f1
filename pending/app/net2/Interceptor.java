/*
 * Hook into an HTTP call: intercept gets a Chain that exposes the call and request, returns a
 * Chain with changed connect, read or write timeouts, and turns a request into a response through
 * proceed.
 */
package app.net2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public interface Interceptor {
    public interface Chain {
        Chain withConnectTimeout(int timeout, TimeUnit unit);

        Chain withReadTimeout(int timeout, TimeUnit unit);

        HttpResponse proceed(Request request) throws IOException;

        HttpCall call();

        Request request();

        Chain withWriteTimeout(int timeout, TimeUnit unit);
    }

    HttpResponse intercept(Chain chain) throws IOException;
}
