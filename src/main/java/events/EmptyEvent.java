/*
 * Provides one shared EmptyEvent instance, typed as EventKindBase, for reuse.
 */
package events;

import eventcore.EventKindBase;

public class EmptyEvent
  extends EventKindBase
{
  public static final EventKindBase EMPTY_EVENT = new EmptyEvent();
}
