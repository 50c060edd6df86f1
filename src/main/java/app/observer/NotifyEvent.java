package app.observer;

import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import events.Listener;

/** 最近播放事件监听器接口，用于监听“最近播放”列表的变更。 */
public interface NotifyEvent extends Listener {

    /**
     * 有歌曲/项目被加入最近播放回调。
     *
     * @param type 类型
     * @param srcId 源ID
     */
    void onRecentlyPlayAdded(RecentlyPlayType type, long srcId);

    /**
     * 有歌曲/项目被移除最近播放回调。
     *
     * @param type 类型
     * @param srcId 源ID
     */
    void onRecentlyPlayRemoved(RecentlyPlayType type, long srcId);

    /**
     * 最近播放被清空回调。
     *
     * @param type 类型
     */
    void onRecentlyPlayCleared(RecentlyPlayType type);

    /**
     * 某个最近播放项重命名回调。
     *
     * @param type 类型
     * @param newName 新名称
     */
    void onRecentlyPlayRenamed(RecentlyPlayType type, String newName);

    /**
     * 最近播放加载完成回调。
     *
     * @param type 类型
     */
    void onRecentlyPlayLoaded(RecentlyPlayType type);
}
