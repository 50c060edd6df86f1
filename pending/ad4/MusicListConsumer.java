/*
 * Declares a result callback that can also receive a song list.
 */
package ad4;

import callback.ResultCallback;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface MusicListConsumer extends ResultCallback {
    //传入歌曲列表
    void setMusicList(List<Music> list);
}
