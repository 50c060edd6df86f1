package events;

import eventcore.EventKindBase;

/**
 * Each kind is one instance created in the static block. The fields are not final, so reassigning
 * one changes what later subscriptions receive.
 */
public class EventKind
  extends EventKindBase
{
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
  
  static
  {
    KIND_F = new EventKind();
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
    KIND_H = new EventKind();
    KIND_I = new EventKind();
    KIND_J = new EventKind();
    KIND_K = new EventKind();
    KIND_L = new EventKind();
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
  }
}
