/*
 * Singleton registry of MusicFilter objects. matchesAny checks them in list order and returns true
 * at the first match, or false when the list is empty or none matches.
 */
package app.filter;

import cn.zenrevik.base.bean.Music;

public final class MusicFilterRegistry extends ListenerRegistry<MusicFilter> {
     public static final MusicFilterRegistry INSTANCE = new MusicFilterRegistry();
 
     private MusicFilterRegistry() {
     }
 
     public final boolean matchesAny(Music music) {
         for (MusicFilter musicFilter : getItems()) {
             if (musicFilter.matches(music)) {
                 return true;
             }
         }
         return false;
     }
}
