/*
 * Implements every PlayListObserver callback as a no-op, so a subclass can override only the
 * events it cares about.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import download.DownloadTask;

import observer.PlayListObserver;

public class DefaultListener implements PlayListObserver {
    @Override
    public void onPlayListChanged(DownloadTask list) {}
    @Override
    public void onIndexChanged(int index) {}
    @Override
    public void onListAdded(DownloadTask task) {}
    @Override
    public void onMusicPlayed(Music music, int code, String msg) {}
}
