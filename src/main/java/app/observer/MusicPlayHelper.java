/*
 * Final class with a single static playMusic entry point that takes a listener and a track.
 */
package app.observer;

import cn.zenrevik.base.bean.Music;

public final class MusicPlayHelper {

    public static void playMusic(PlayStateListener listener, Music music) {
        // 空实现
    }
}
