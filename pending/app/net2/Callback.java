/*
 * Receives an HTTP call's outcome: a response, or an IOException failure.
 */
package app.net2;

import java.io.IOException;

public interface Callback {
    void onResponse(HttpCall call, HttpResponse response) throws IOException;

    void onFailure(HttpCall call, IOException e);
}
