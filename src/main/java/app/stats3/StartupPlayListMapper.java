/*
 * Maps a startup playlist option id to a code: RECOMMEND gives 1, LAST gives 2, and any other id
 * gives -1.
 */
package app.stats3;

import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem;

public class StartupPlayListMapper {
    public static int toPlayListCode(int id) {
        if (id == StartupPlayListOptionItem.RECOMMEND.getId()) {
            return 1;
        } else if (id == StartupPlayListOptionItem.LAST.getId()) {
            return 2;
        } else {
            return -1;
        }
    }
}
