/*
 * Owns one started HandlerThread and lazily builds a single Handler on its looper, used to post
 * work to that thread. The constructor starts the thread at once. When the looper is prepared, the
 * thread stores it and calls the optional ReadyListener on that new thread. getHandler uses the
 * stored looper, or asks the HandlerThread when none is stored yet, and keeps the first Handler it
 * builds.
 */
package events;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class ThreadMessageHandler
{
  /**
   * Guards handler creation so that racing callers build only one Handler; the check outside the
   * lock skips locking once a handler exists.
   */
  private final Object lock = new Object();
  private HandlerThread thread = null;
  private Handler handler = null;
  private String name;
  private Looper looper;
  private ReadyListener readyListener;
  
  public ThreadMessageHandler(String tag)
  {
    this(tag, null);
  }
  
  private void fireReady()
  {
    ReadyListener listener = getReadyListener();
    if (listener != null) {
      listener.onReady(this);
    }
  }
  
  // Lazily creates the handler, blocking on the thread's looper if it is not prepared yet.
  public Handler getHandler()
  {
    if (this.handler == null) {
      synchronized (this.lock)
      {
        if (this.handler == null)
        {
          Looper threadLooper = getThreadLooper();
          if (threadLooper == null)
          {
            HandlerThread handlerThread = getThread();
            if (handlerThread != null)
            {
              Log.i("ThreadMessageHandler", getName() + " begin getLooper");
              threadLooper = handlerThread.getLooper();
              Log.i("ThreadMessageHandler", getName() + " end getLooper");
            }
          }
          // If no looper could be obtained, for example once the thread has ended, handler stays
          // null and the next call tries again.
          if (threadLooper != null) {
            this.handler = new Handler(threadLooper);
          }
        }
      }
    }
    return this.handler;
  }
  
  public ThreadMessageHandler(String tag, ReadyListener listener)
  {
    // A tag of io names the thread core.ThreadMessageHandler_io.
    this.name = ("core.ThreadMessageHandler_" + tag);
    // The listener is set before the thread starts, so onLooperPrepared can see it.
    this.readyListener = listener;
    this.thread = new HandlerThread(this.name)
    {
      @Override
      protected void onLooperPrepared()
      {
        super.onLooperPrepared();
        ThreadMessageHandler.this.looper = getLooper();
        Log.i("ThreadMessageHandler", getName() + " onLooperPrepared");
        ThreadMessageHandler.notifyReady(ThreadMessageHandler.this);
      }
    };
    this.thread.start();
  }
  
  static void notifyReady(ThreadMessageHandler messageHandler)
  {
    messageHandler.fireReady();
  }
  
  private HandlerThread getThread()
  {
    return this.thread;
  }
  
  private Looper getThreadLooper()
  {
    return this.looper;
  }
  
  private ReadyListener getReadyListener()
  {
    return this.readyListener;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public static abstract interface ReadyListener
  {
    public abstract void onReady(ThreadMessageHandler messageHandler);
  }
}
