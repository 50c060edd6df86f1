package cn.zenrevik.autolite.lyrics;

import java.util.List;

/**
 * Sentences and times are parallel lists. LyricsPacker rejects them when the sizes differ or are
 * zero.
 */
public interface LyricsInfo {
    String getText();

    // 获取歌词句子列表
    List<String> getSentences();

    // 获取时间戳列表
    List<Integer> getTimes();

    // 获取歌词类型
    LyricsDefine.LyricsType getType();

    boolean isInRange(int time, LyricsDefine.LyricsRange lyricsRange);

    LyricsInfo slice(int startIndex);
}
