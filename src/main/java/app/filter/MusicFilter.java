/*
 * Predicate that decides whether one Music item matches.
 */
package app.filter;

import cn.zenrevik.base.bean.Music;

public interface MusicFilter {
     boolean matches(Music music);
}
