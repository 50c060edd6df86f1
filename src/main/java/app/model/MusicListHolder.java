package app.model;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Holds a list of Music or of a Music subtype, plus a nullable Boolean flag.
 */
public final class MusicListHolder {
    private List<? extends Music> musicList;
    private Boolean flag;

    public final List<Music> getMusicList() {
        // Returns the stored list object itself through an unchecked cast, so a list of a Music
        // subtype is typed here as List<Music>.
        return (List<Music>) musicList;
    }

    public final Boolean getFlag() {
        return flag;
    }

    public final void setFlag(Boolean _flag) {
        flag = _flag;
    }

    public final void setMusicList(List<? extends Music> _musicList) {
        musicList = _musicList;
    }
}
