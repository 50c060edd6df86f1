package eventcore;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event bus behind EventBus: listeners kept per kind, typed callbacks that reach each listener
 * of a kind that has the callback's listener type, and plain callbacks run on the main thread or
 * on a given handler.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<EventBase>> listeners = new ConcurrentHashMap<>();

    public static EventDispatcher get() {
        return INSTANCE;
    }

    private List<EventBase> listenersOf(EventKindBase kind) {
        return listeners.computeIfAbsent(kind.getId(), id -> new CopyOnWriteArrayList<>());
    }

    public void addListener(EventKindBase kind, EventBase listener) {
        List<EventBase> list = listenersOf(kind);
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(EventKindBase kind, EventBase listener) {
        listenersOf(kind).remove(listener);
    }

    /** Notifies the listeners of the kind on the main thread, after what it is doing now. */
    public <T extends EventBase> void subscribe(EventKindBase kind, TypedCallback<T> callback) {
        mainHandler.post(() -> notifyNow(kind, callback));
    }

    /** Notifies the listeners of the kind now, on the calling thread. */
    public <T extends EventBase> void subscribeTyped(EventKindBase kind, TypedCallback<T> callback) {
        notifyNow(kind, callback);
    }

    @SuppressWarnings("unchecked")
    private <T extends EventBase> void notifyNow(EventKindBase kind, TypedCallback<T> callback) {
        Class<?> type = callback.observerType();
        for (EventBase listener : listenersOf(kind)) {
            if (type.isInstance(listener)) {
                callback.observer = (T) listener;
                callback.call();
            }
        }
        callback.observer = null;
    }

    /** Runs the callback on the main thread, after what it is doing now. */
    public void register(Callback callback) {
        mainHandler.post(callback);
    }

    public void unregister(Callback callback) {
        mainHandler.post(callback);
    }

    public void unsubscribe(Callback callback) {
        mainHandler.post(callback);
    }

    /** Runs the callback on the main thread once delayMs have passed. */
    public void subscribeWithCode(int delayMs, Callback callback) {
        mainHandler.postDelayed(callback, delayMs);
    }

    public void registerOnHandler(Handler handler, Callback callback) {
        handler.post(callback);
    }

    public void subscribeTypedOnHandler(Handler handler, Callback callback) {
        handler.post(callback);
    }

    /** Drops the callback if it has not run yet. */
    public void remove(Callback callback) {
        mainHandler.removeCallbacks(callback);
    }

    /** Work for the main thread or a handler; code is the number its sender gives it. */
    public abstract static class Callback implements Runnable {
        protected final int code;

        public Callback(int code) {
            this.code = code;
        }

        public Callback() {
            this(0);
        }

        public abstract void call();

        @Override
        public final void run() {
            call();
        }
    }

    /** A notification for the listeners of one type: call runs once per listener, held in observer. */
    public abstract static class TypedCallback<T extends EventBase> {
        public T observer;

        public abstract void call();

        /** The listener type that the subclass names; listeners of other types are passed over. */
        Class<?> observerType() {
            for (Class<?> c = getClass(); c != null && c != TypedCallback.class; c = c.getSuperclass()) {
                Type superType = c.getGenericSuperclass();
                if (superType instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            return EventBase.class;
        }
    }
}
