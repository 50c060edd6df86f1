package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * One charge query and its answer: the songs asked about, the use and quality asked for, and,
 * once the service has answered, the songs with their auth info filled.
 */
public class ChargeResult {

    /** The use a charge query is for. */
    public enum DownType {
        SINGLE_LISTEN,
        SINGLE_DOWNLOAD,
        MUSIC_CLICK_DOWNLOAD,
        MUSIC_AUTO_DOWNLOAD
    }

    private final DownType downType;
    private final DownloadProxy.Quality quality;
    private final List<Music> originalMusics;
    private final List<Music> musics;

    /**
     * @param originalMusics the list the caller holds
     * @param musics         the songs of that list that are asked about
     */
    public ChargeResult(DownType downType, DownloadProxy.Quality quality, List<Music> originalMusics, List<Music> musics) {
        this.downType = downType;
        this.quality = quality;
        this.originalMusics = originalMusics;
        this.musics = musics;
    }

    public DownType getDownType() {
        return downType;
    }

    /** "play" for a listen query, "download" otherwise, as the service takes it. */
    public String getAction() {
        return downType == DownType.SINGLE_LISTEN ? "play" : "download";
    }

    public DownloadProxy.Quality getQuality() {
        return quality;
    }

    public MusicQuality getPlayQuality() {
        return quality == null ? null : QualityUtils2.toMusicQuality(quality);
    }

    public List<Music> getOriginalMusics() {
        return originalMusics;
    }

    /** The songs asked about: the service's answer is written into their auth info. */
    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getMusicList() {
        return musics;
    }

    /** True when none of the songs has an id the service could charge, so nothing is asked. */
    public boolean isPassThrough() {
        for (Music music : musics) {
            if (music != null && music.rid > 0) {
                return false;
            }
        }
        return true;
    }
}
