/*
 * Base class holding a list of items. getItems returns the live list, so adding to it registers an
 * item.
 */
package app.filter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerRegistry<T> {
     private final List<T> items = new ArrayList<>();
 
     public final List<T> getItems() {
         return this.items;
     }
}
