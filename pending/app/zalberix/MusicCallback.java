/*
 * Callback contract that receives a list of songs, a list of album track quality entries, and
 * album details together with a track count.
 */
package app.zalberix;

import app.model3.AlbumTrack;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo;

import java.util.List;

public interface MusicCallback {
    void onMusicsReady(List<? extends Music> musics);

    void onQualityListReady(List<AlbumTrack> qualities);

    void onAlbumInfo(EvbeVikAlbumInfo info, int trackCount);
}
