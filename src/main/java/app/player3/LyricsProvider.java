package app.player3;

import cn.zenrevik.autolite.lyrics.LyricsInfo;

/**
 * 歌词提供者接口。
 */
public interface LyricsProvider {

    /**
     * 通过音乐 id 获取歌词信息。
     *
     * @param musicId 音乐 id
     * @return 歌词信息
     */
    LyricsInfo findLyrics(String musicId);
}
