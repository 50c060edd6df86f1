package eventcore;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide bus behind events.EventBus. Listeners are held per kind id; a typed callback is
 * run once for each listener of its kind, on the main thread. Plain callbacks run on the main
 * thread (after a delay, if given) or on a handler's thread.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final SparseArray<List<EventBase>> listeners = new SparseArray<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventDispatcher() {
    }

    public static EventDispatcher get() {
        return INSTANCE;
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    private synchronized List<EventBase> listenersOf(int kind) {
        List<EventBase> list = listeners.get(kind);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(kind, list);
        }
        return list;
    }

    public void addListener(EventKindBase kind, EventBase listener) {
        if (kind == null || listener == null) {
            return;
        }
        List<EventBase> list = listenersOf(kind.getId());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(EventKindBase kind, EventBase listener) {
        if (kind != null && listener != null) {
            listenersOf(kind.getId()).remove(listener);
        }
    }

    /** Same as addListener. */
    public void attach(EventKindBase kind, EventBase listener) {
        addListener(kind, listener);
    }

    /** Runs callback for each listener of kind now, on this thread. */
    @SuppressWarnings("unchecked")
    public void notifyNow(EventKindBase kind, TypedCallback<? extends EventBase> callback) {
        if (kind == null || callback == null) {
            return;
        }
        for (EventBase l : new ArrayList<>(listenersOf(kind.getId()))) {
            try {
                ((TypedCallback<EventBase>) callback).deliver(l);
            } catch (ClassCastException e) {
                // a listener of another type under the same kind: the callback is not for it
            }
        }
    }

    /** Runs callback for each listener of kind on the main thread, after what is queued there. */
    public void subscribe(final EventKindBase kind, final TypedCallback<? extends EventBase> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                notifyNow(kind, callback);
            }
        });
    }

    public void subscribeTyped(EventKindBase kind, TypedCallback<? extends EventBase> callback) {
        subscribe(kind, callback);
    }

    /** Runs callback on the main thread after delayMs. */
    public void subscribeWithCode(int delayMs, Callback callback) {
        main.postDelayed(callback, Math.max(0, delayMs));
    }

    /** Runs callback on the main thread, after what is queued there. */
    public void register(Callback callback) {
        main.post(callback);
    }

    /** Takes back work given to register or subscribeWithCode that has not run yet. */
    public void remove(Callback callback) {
        main.removeCallbacks(callback);
    }

    /** Runs callback on handler's thread. */
    public void registerOnHandler(Handler handler, Callback callback) {
        (handler == null ? main : handler).post(callback);
    }

    public void subscribeTypedOnHandler(Handler handler, Callback callback) {
        registerOnHandler(handler, callback);
    }

    /** Runs callback on handler's thread and waits for it (at once when already there). */
    public void runOnHandlerAndWait(Handler handler, final Callback callback) {
        Handler h = handler == null ? main : handler;
        if (Looper.myLooper() == h.getLooper()) {
            callback.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A piece of work for the bus. It runs through run(); a subclass overrides whichever of
     * call(), onEvent() or onTimeout() it names its work by.
     */
    public abstract static class Callback implements Runnable {
        private final int code;

        public Callback() {
            this(0);
        }

        public Callback(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public void run() {
            call();
        }

        public void call() {
            onEvent();
        }

        public void onEvent() {
            onTimeout();
        }

        public void onTimeout() {
        }
    }

    /**
     * Work to run once for each listener of a kind: the listener is in observer (also named
     * listener and target) while call() runs; a subclass overrides call(), onEvent() or
     * onCallback().
     */
    public abstract static class TypedCallback<T extends EventBase> {
        public T observer;
        public T listener;
        public T target;

        void deliver(T l) {
            observer = l;
            listener = l;
            target = l;
            call();
        }

        public void call() {
            onEvent();
        }

        public void onEvent() {
            onCallback();
        }

        public void onCallback() {
        }
    }
}
