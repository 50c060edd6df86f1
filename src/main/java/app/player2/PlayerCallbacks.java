package app.player2;

/**
 * Holds a Runnable and a Listener for start, pause, stop and end events. It is the object that
 * PlayerController.addCallback registers. Both fields may be null until they are set.
 */
public final class PlayerCallbacks {
  // region 成员
  private Runnable task;
  private Listener listener;
  // endregion
  
  // region 属性
  public final Runnable getTask() {
    return task;
  }
  public final void setTask(Runnable value) {
    task = value;
  }

  public final Listener getListener() {
    return listener;
  }
  public final void setListener(Listener value) {
    listener = value;
  }
  // endregion
  
  public interface Listener {
    void onStart();
    void onPause();
    void onStop();
    void onEnd();
  }
}
