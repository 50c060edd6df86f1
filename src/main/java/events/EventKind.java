/*
 * Defines the event kinds that are passed to EventBus methods. Every field is set once in the
 * static block, either to a new EventKind or to an object another field already holds, so several
 * names can stand for one kind. KIND_G and KIND_M are anonymous subclasses whose getId borrows the
 * id of another kind object. The order of assignments inside the static block matters for the
 * aliases.
 */
package events;

import eventcore.EventKindBase;

public class EventKind
  extends EventKindBase
{
  /**
   * The letter kinds KIND_F through KIND_UL each get an object of their own; of these, only KIND_G
   * and KIND_M override getId.
   */
  public static EventKind KIND_F;
  public static EventKind KIND_G;
  public static EventKind KIND_H;
  public static EventKind KIND_I;
  public static EventKind KIND_J;
  public static EventKind KIND_K;
  public static EventKind KIND_L;
  public static EventKind KIND_M;
  public static EventKind KIND_N;
  public static EventKind KIND_O;
  public static EventKind KIND_P;
  public static EventKind KIND_Q;
  public static EventKind KIND_R;
  public static EventKind KIND_S;
  public static EventKind KIND_T;
  public static EventKind KIND_U;
  public static EventKind KIND_V;
  public static EventKind KIND_W;
  public static EventKind KIND_X;
  public static EventKind KIND_Y;
  public static EventKind KIND_Z;
  public static EventKind KIND_UA;
  public static EventKind KIND_UB;
  public static EventKind KIND_UC;
  public static EventKind KIND_UD;
  public static EventKind KIND_UE;
  public static EventKind KIND_UF;
  public static EventKind KIND_UG;
  public static EventKind KIND_UH;
  public static EventKind KIND_UI;
  public static EventKind KIND_UJ;
  public static EventKind KIND_UK;
  public static EventKind KIND_UL;
  /** Named kinds; the second group are other names of kinds of the first. */
  public static EventKind PLAY_CONTROL;
  public static EventKind OBSERVER_LIST;
  public static EventKind OBSERVER_APP;
  public static EventKind USER_INFO;
  public static EventKind CLOUD;
  public static EventKind SERVICE_LOAD;
  public static EventKind PLAYER_READY;
  public static EventKind PLAYER_STATE;
  public static EventKind RECENTLY_PLAY;
  public static EventKind DATABASE_OBSERVER;
  public static EventKind START_UP_CONFIG;
  public static EventKind STARTUP_PLAY_LIST_OPTION;
  public static EventKind KIND_QUALITY_CHANGED;
  public static EventKind KIND_CACHE_DIR_CHANGED;
  public static EventKind KIND_PAY;
  public static EventKind KIND_WEB_PAY;
  public static EventKind OBSERVER_VIP;
  public static EventKind DOWNLOAD_TASK;
  public static EventKind CLOSE;
  public static EventKind OBSERVER_BIND_ACCOUNT;
  public static EventKind OBSERVER_DEEP_MODE;
  public static EventKind NETWORK_STATE;
  public static EventKind LOGIN;
  public static EventKind USER_STATE;
  public static EventKind LIST_SYNC;
  public static EventKind ONLINE_MANAGER;
  public static EventKind CLEAR_CACHE;
  /** A kind of its own: the car's registerListener tells its observers of a next song it does not name (null). */
  public static EventKind PLAYER;
  /**
   * LIST through VIP are aliases: the static block points each one at an existing kind, so both
   * names give the very same object.
   */
  public static EventKind LIST;
  public static EventKind LIST_OBSERVER;
  public static EventKind LIST_MANAGER;
  public static EventKind APP;
  public static EventKind APP_OBSERVER;
  public static EventKind KIND_APP;
  public static EventKind PLAYBACK;
  public static EventKind NETWORK;
  public static EventKind PLAY_STATE;
  public static EventKind OBSERVER_USER_INFO;
  public static EventKind OBSERVER_USERINFO;
  public static EventKind KIND_USER_INFO;
  public static EventKind USER;
  public static EventKind CLOUD_PRIMARY;
  public static EventKind CLOUD_SECONDARY;
  public static EventKind CACHE_DIR_CHANGED;
  public static EventKind WEB_PAY;
  public static EventKind WEB_PAY_OBSERVER;
  public static EventKind OBSERVER_WEB;
  public static EventKind VIP;
  /**
   * Unlike the aliases declared above it, APP_CONFIG gets a new object of its own.
   */
  public static EventKind APP_CONFIG;
  /** The pictures fetched for local songs changed: song lists refresh. */
  public static EventKind OBSERVER_LYRIC_IMAGES_CHANGE;
  
  static
  {
    KIND_F = new EventKind();
    // KIND_G is a separate object, but its getId reports whatever EventKindBase.DEFAULT reports at
    // the time of each call. Id-based lookups therefore treat the two alike, while identity
    // comparison tells them apart.
    KIND_G = new EventKind()
    {
      @Override
      public int getId()
      {
        return EventKindBase.DEFAULT.getId();
      }
    };
    KIND_H = new EventKind();
    KIND_I = new EventKind();
    KIND_J = new EventKind();
    KIND_K = new EventKind();
    KIND_L = new EventKind();
    // KIND_M likewise reports the id of EmptyEvent.EMPTY_EVENT.
    KIND_M = new EventKind()
    {
      @Override
      public int getId()
      {
        return EmptyEvent.EMPTY_EVENT.getId();
      }
    };
    KIND_N = new EventKind();
    KIND_O = new EventKind();
    KIND_P = new EventKind();
    KIND_Q = new EventKind();
    KIND_R = new EventKind();
    KIND_S = new EventKind();
    KIND_T = new EventKind();
    KIND_U = new EventKind();
    KIND_V = new EventKind();
    KIND_W = new EventKind();
    KIND_X = new EventKind();
    KIND_Y = new EventKind();
    KIND_Z = new EventKind();
    KIND_UA = new EventKind();
    KIND_UB = new EventKind();
    KIND_UC = new EventKind();
    KIND_UD = new EventKind();
    KIND_UE = new EventKind();
    KIND_UF = new EventKind();
    KIND_UG = new EventKind();
    KIND_UH = new EventKind();
    KIND_UI = new EventKind();
    KIND_UJ = new EventKind();
    KIND_UK = new EventKind();
    KIND_UL = new EventKind();
    PLAY_CONTROL = new EventKind();
    OBSERVER_LIST = new EventKind();
    OBSERVER_APP = new EventKind();
    USER_INFO = new EventKind();
    CLOUD = new EventKind();
    SERVICE_LOAD = new EventKind();
    PLAYER_READY = new EventKind();
    PLAYER_STATE = new EventKind();
    RECENTLY_PLAY = new EventKind();
    DATABASE_OBSERVER = new EventKind();
    START_UP_CONFIG = new EventKind();
    STARTUP_PLAY_LIST_OPTION = new EventKind();
    KIND_QUALITY_CHANGED = new EventKind();
    KIND_CACHE_DIR_CHANGED = new EventKind();
    KIND_PAY = new EventKind();
    KIND_WEB_PAY = new EventKind();
    OBSERVER_VIP = new EventKind();
    DOWNLOAD_TASK = new EventKind();
    CLOSE = new EventKind();
    OBSERVER_BIND_ACCOUNT = new EventKind();
    OBSERVER_DEEP_MODE = new EventKind();
    NETWORK_STATE = new EventKind();
    LOGIN = new EventKind();
    USER_STATE = new EventKind();
    LIST_SYNC = new EventKind();
    ONLINE_MANAGER = new EventKind();
    CLEAR_CACHE = new EventKind();
    // The last three new kinds are created here, before the alias assignments, even though some of
    // them are declared among the aliases.
    APP_CONFIG = new EventKind();
    OBSERVER_LYRIC_IMAGES_CHANGE = new EventKind();
    PLAYER = new EventKind();
    // Each alias copies its target's reference once, so every target must be assigned above this
    // point. An alias moved earlier would stay null, and reassigning a target later would not
    // update its aliases.
    LIST = OBSERVER_LIST;
    LIST_OBSERVER = OBSERVER_LIST;
    LIST_MANAGER = OBSERVER_LIST;
    // PLAYBACK, NETWORK and PLAY_STATE also share OBSERVER_APP, so NETWORK is not the separate
    // NETWORK_STATE object.
    APP = OBSERVER_APP;
    APP_OBSERVER = OBSERVER_APP;
    KIND_APP = OBSERVER_APP;
    PLAYBACK = OBSERVER_APP;
    NETWORK = OBSERVER_APP;
    PLAY_STATE = OBSERVER_APP;
    // Four user-info names share the one USER_INFO object.
    OBSERVER_USER_INFO = USER_INFO;
    OBSERVER_USERINFO = USER_INFO;
    KIND_USER_INFO = USER_INFO;
    USER = USER_INFO;
    CLOUD_PRIMARY = CLOUD;
    CLOUD_SECONDARY = CLOUD;
    // CACHE_DIR_CHANGED matches KIND_CACHE_DIR_CHANGED, and the three web-pay names match
    // KIND_WEB_PAY, not KIND_PAY.
    CACHE_DIR_CHANGED = KIND_CACHE_DIR_CHANGED;
    WEB_PAY = KIND_WEB_PAY;
    WEB_PAY_OBSERVER = KIND_WEB_PAY;
    OBSERVER_WEB = KIND_WEB_PAY;
    VIP = OBSERVER_VIP;
  }
}
