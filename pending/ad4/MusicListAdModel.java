/*
 * Builds the ad request for BaseAdModel from a song list that callers store with setMusicList; the
 * list held when a load starts is the one used.
 */
package ad4;

import ad3.AdRequestBuilder;
import ad3.AdRequestInfo;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public class MusicListAdModel extends BaseAdModel implements MusicListConsumer {

    private List<Music> musicList;

    @Override
    protected AdRequestInfo createRequestInfo() {
        return AdRequestBuilder.createRequest(getMusicList());
    }

    protected List<Music> getMusicList(){
        return musicList;
    }

    @Override
    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

}
