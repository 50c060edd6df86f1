package threading;

import events.ThreadMessageHandler;

/**
 * The worker threads of the play service: one for the player, one for downloads. init makes them
 * once; later calls keep them.
 */
public final class ThreadHolder {
    public static final ThreadHolder INSTANCE = new ThreadHolder();

    private ThreadMessageHandler playHandler;
    private ThreadMessageHandler downloadHandler;

    private ThreadHolder() {
    }

    public synchronized void init() {
        if (playHandler == null) {
            playHandler = new ThreadMessageHandler("play");
        }
        if (downloadHandler == null) {
            downloadHandler = new ThreadMessageHandler("download");
        }
    }

    public synchronized ThreadMessageHandler getPlayHandler() {
        init();
        return playHandler;
    }

    public synchronized ThreadMessageHandler getDownloadHandler() {
        init();
        return downloadHandler;
    }
}
