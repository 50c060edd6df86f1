package audio;

import cn.zenrevik.service.PlayProxy;

import threading.ThreadHolder;

/**
 * The play proxy of long audio (audiobook chapters), beside the music one: MainService makes it
 * once, on the same play thread.
 */
public class AudioProxy {
    private PlayProxy playProxy;

    public void init() {
        if (playProxy == null) {
            playProxy = new PlayProxy(ThreadHolder.INSTANCE.getPlayHandler());
        }
    }

    public PlayProxy getPlayProxy() {
        return playProxy;
    }
}
