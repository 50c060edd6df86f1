/*
 * Maps a startup page option id to a code: NOW_PLAYING gives 1, RECOMMEND gives 2, and any other
 * id gives -1.
 */
package app.stats3;

import cn.zenrevik.autolite.viewmodel.mine.StartupPageOptionItem;

public class StartupPageMapper {
    public static int toPageCode(int id) {
        if (id == StartupPageOptionItem.NOW_PLAYING.getId()) {
            return 1;
        } else if (id == StartupPageOptionItem.RECOMMEND.getId()) {
            return 2;
        } else {
            return -1;
        }
    }
}
