/*
 * Marks event listener types for EventBus, adding nothing to EventBase.
 */
package events;

import eventcore.EventBase;

public abstract interface Listener
  extends EventBase
{}
