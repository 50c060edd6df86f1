/*
 * Single shared entry point for event calls: each instance method passes its arguments to the
 * dispatcher from EventDispatcher.get() and keeps no state of its own. Several methods are second
 * names for one dispatcher call. subscribe, notifyObservers and asyncNotify all reach subscribe,
 * and attach and detach reach addListener and removeListener. runDelayed reaches
 * subscribeWithCode, and asyncRunTargetHandler reaches registerOnHandler.
 */
package events;

import android.os.Handler;

import eventcore.EventDispatcher;

public final class EventBus
{
  private static final EventBus INSTANCE = new EventBus();
  
  /**
   * Package-private, so code outside this package can only use INSTANCE, reached through
   * getInstance or instance, which return the same object.
   */
  EventBus() {}
  
  public static EventBus getInstance()
  {
    return INSTANCE;
  }
  
  public static EventBus instance()
  {
    return INSTANCE;
  }
  
  public <T extends Listener> void subscribe(EventKind kind, TypedCallback<T> callback)
  {
    EventDispatcher.get().subscribe(kind, callback);
  }
  
  public void subscribeWithCode(int delayMs, Callback callback)
  {
    EventDispatcher.get().subscribeWithCode(delayMs, callback);
  }
  
  public void post(Callback callback)
  {
    // post hands the callback to the dispatcher's register method.
    EventDispatcher.get().register(callback);
  }
  
  public void registerOnHandler(Handler handler, Callback callback)
  {
    EventDispatcher.get().registerOnHandler(handler, callback);
  }
  
  public void addListener(EventKind kind, Listener listener)
  {
    EventDispatcher.get().addListener(kind, listener);
  }
  
  public void removeListener(EventKind kind, Listener listener)
  {
    EventDispatcher.get().removeListener(kind, listener);
  }
  
  public void remove(Callback callback)
  {
    EventDispatcher.get().remove(callback);
  }
  
  public <T extends Listener> void subscribeTyped(EventKind kind, TypedCallback<T> callback)
  {
    EventDispatcher.get().subscribeTyped(kind, callback);
  }
  
  public <T extends Listener> void subscribeTypedOnHandler(Handler handler, Callback callback)
  {
    EventDispatcher.get().subscribeTypedOnHandler(handler, callback);
  }
  
  public void attach(EventKind kind, Listener listener)
  {
    EventDispatcher.get().addListener(kind, listener);
  }
  
  public void detach(EventKind kind, Listener listener)
  {
    EventDispatcher.get().removeListener(kind, listener);
  }
  
  /** Runs callback for each listener of kind on the main thread, after what is queued there. */
  public <T extends Listener> void notifyObservers(EventKind kind, TypedCallback<T> callback)
  {
    EventDispatcher.get().subscribe(kind, callback);
  }
  
  public <T extends Listener> void asyncNotify(EventKind kind, TypedCallback<T> callback)
  {
    EventDispatcher.get().subscribe(kind, callback);
  }
  
  /** Runs callback for each listener of kind now, on this thread. */
  public <T extends Listener> void notifyObserversNow(EventKind kind, TypedCallback<T> callback)
  {
    // Unlike notifyObservers, this goes to the dispatcher's notifyNow rather than to subscribe.
    EventDispatcher.get().notifyNow(kind, callback);
  }
  
  public void runDelayed(int delayMs, Callback callback)
  {
    EventDispatcher.get().subscribeWithCode(delayMs, callback);
  }
  
  public void asyncRunTargetHandler(Handler handler, Callback callback)
  {
    EventDispatcher.get().registerOnHandler(handler, callback);
  }
  
  public void syncRunTargetHandler(Handler handler, Callback callback)
  {
    // Goes to runOnHandlerAndWait, whereas asyncRunTargetHandler goes to registerOnHandler.
    EventDispatcher.get().runOnHandlerAndWait(handler, callback);
  }
  
  public static abstract class Task<T extends Listener>
    extends TypedCallback<T>
  {}
  
  /**
   * Runner has only the implicit no-argument constructor, so its subclasses always build through
   * Callback() and cannot pass a code.
   */
  public static abstract class Runner
    extends Callback
  {}
  
  public static abstract class TypedCallback<T extends Listener>
    extends EventDispatcher.TypedCallback<T>
  {}
  
  public static abstract class Callback
    extends EventDispatcher.Callback
  {
    /**
     * The code is passed unchanged to the dispatcher's Callback constructor; the no-argument form
     * below uses that class's no-argument constructor.
     */
    public Callback(int code)
    {
      super(code);
    }
    
    public Callback() {}
  }
}
