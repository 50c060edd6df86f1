/*
 * Runs a blocking HttpURLConnection connect on a separate thread and waits at most the timeout,
 * turning the outcome that thread records into an exception for the caller.
 */
package app.network;

import logging.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeoutException;

public class TimeoutConnection implements Runnable {
    private HttpURLConnection connection;
    String errorMessage;
    /**
     * Outcome code: 0 no result yet, 1 connected, -1 IOException, -2 any other exception.
     */
    private int state = 0;
    private int timeoutMillis;

    public TimeoutConnection(HttpURLConnection conn, int timeoutMillis) {
        this.connection = conn;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * A timeout of 0 or less connects on the caller's thread with no limit. Otherwise state still
     * 0 after the join gives a TimeoutException while the connect thread keeps running.
     */
    public void connect() throws Exception {
        if (this.timeoutMillis <= 0) {
            this.connection.connect();
            return;
        }
        Thread thread = new Thread(this);
        thread.start();
        try {
            thread.join(this.timeoutMillis);
        } catch (Exception e) {
            Logger2.logError("TimeoutURLConnection", " m:connect " + e.getMessage());
        }
        if (this.state == 0) {
            throw new TimeoutException("connect timeout");
        } else if (this.state == -1) {
            throw new IOException(this.errorMessage);
        } else if (this.state == -2) {
            throw new Exception(this.errorMessage);
        }
    }

    @Override
    public void run() {
        if (this.connection != null) {
            try {
                this.connection.connect();
                this.state = 1;
            } catch (IOException e) {
                this.errorMessage = e.getMessage();
                this.state = -1;
            } catch (Exception e2) {
                Logger2.logError("TimeoutURLConnection", " m:run " + e2.getMessage());
                this.errorMessage = e2.getMessage();
                this.state = -2;
            }
        }
    }
}
