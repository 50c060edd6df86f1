package app.model;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

/**
 * A chart (billboard) with its songs: name, picture and a page of its music.
 */
public class BandListInfo {
    private String name;
    private String pic;
    private KwList<Music> musicList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public KwList<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(KwList<Music> musicList) {
        this.musicList = musicList;
    }
}
