package events;

import eventcore.EventKindBase;

/**
 * Each kind is one instance created in the static block. The fields are not final, so reassigning
 * one changes what later subscriptions receive. Each field is named as its callers name the kind.
 */
public class EventKind
  extends EventKindBase
{
  public static EventKind OBSERVER_LIST;
  public static EventKind KIND_G;
  public static EventKind PLAY_CONTROL;
  public static EventKind USER_INFO;
  public static EventKind OBSERVER_APP;
  public static EventKind WEB_PAY;
  public static EventKind TASK_EVENT;
  public static EventKind KIND_M;
  public static EventKind NETWORK;
  public static EventKind SOCKET_SERVER;
  public static EventKind CLOUD;
  public static EventKind ALL_PAY;
  public static EventKind OBSERVER_VIP;
  public static EventKind LYRICS;
  public static EventKind STARTUP_PLAY_LIST_OPTION;
  public static EventKind RECENTLY_PLAY;
  public static EventKind TRANS_SONG;
  public static EventKind SOCKET_CLIENT;
  public static EventKind PLAYBACK;
  public static EventKind LOGIN;
  public static EventKind DATE_CHANGE;
  public static EventKind CACHE_DIR_CHANGED;
  public static EventKind THEME_CHANGE;
  public static EventKind OBSERVER_DEEP_MODE;
  public static EventKind OBSERVER_BIND_ACCOUNT;
  public static EventKind APP_CONFIG;
  public static EventKind START_UP_CONFIG;
  public static EventKind SERVICE_LOAD;
  public static EventKind LIST_SYNC;
  public static EventKind KIND_QUALITY_CHANGED;
  public static EventKind KIND_PAY;
  public static EventKind DOWNLOAD_TASK;
  public static EventKind DATABASE_OBSERVER;
  
  static
  {
    OBSERVER_LIST = new EventKind();
    // KIND_G reports EventKindBase.DEFAULT's id rather than its own, so listeners keyed by id
    // treat the two as the same kind.
    KIND_G = new EventKind()
    {
      @Override
      public int getId()
      {
        return EventKindBase.DEFAULT.getId();
      }
    };
    PLAY_CONTROL = new EventKind();
    USER_INFO = new EventKind();
    OBSERVER_APP = new EventKind();
    WEB_PAY = new EventKind();
    TASK_EVENT = new EventKind();
    // KIND_M likewise reports the id of EmptyEvent.EMPTY_EVENT, so it shares that kind's
    // subscribers by id.
    KIND_M = new EventKind()
    {
      @Override
      public int getId()
      {
        return EmptyEvent.EMPTY_EVENT.getId();
      }
    };
    NETWORK = new EventKind();
    SOCKET_SERVER = new EventKind();
    CLOUD = new EventKind();
    ALL_PAY = new EventKind();
    OBSERVER_VIP = new EventKind();
    LYRICS = new EventKind();
    STARTUP_PLAY_LIST_OPTION = new EventKind();
    RECENTLY_PLAY = new EventKind();
    TRANS_SONG = new EventKind();
    SOCKET_CLIENT = new EventKind();
    PLAYBACK = new EventKind();
    LOGIN = new EventKind();
    DATE_CHANGE = new EventKind();
    CACHE_DIR_CHANGED = new EventKind();
    THEME_CHANGE = new EventKind();
    OBSERVER_DEEP_MODE = new EventKind();
    OBSERVER_BIND_ACCOUNT = new EventKind();
    APP_CONFIG = new EventKind();
    START_UP_CONFIG = new EventKind();
    SERVICE_LOAD = new EventKind();
    LIST_SYNC = new EventKind();
    KIND_QUALITY_CHANGED = new EventKind();
    KIND_PAY = new EventKind();
    DOWNLOAD_TASK = new EventKind();
    DATABASE_OBSERVER = new EventKind();
  }
}
