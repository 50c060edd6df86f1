package messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts callback work onto a handler's thread.
 */
public class HandlerPoster {
    private static final HandlerPoster INSTANCE = new HandlerPoster();

    public static HandlerPoster getInstance() {
        return INSTANCE;
    }

    public void post(Handler handler, Runnable task) {
        handler.post(task);
    }

    /**
     * Runs at once when already on the handler's thread, else posts.
     */
    public void postOrRun(Handler handler, Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * A unit of work for post.
     */
    public abstract static class Task implements Runnable {
    }
}
