/*
 * Contract for resetting state and deciding play or download permission for a Music.
 */
package app.zenratro;

import cn.zenrevik.base.bean.Music;

/**
 * 限免检查器契约。
 */
public interface ZenraTroChecker {
    void reset();

    boolean checkPlay(Music music, boolean isTryAll);

    boolean checkDownload(Music music);
}
