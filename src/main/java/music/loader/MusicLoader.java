package music.loader;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

// 音乐加载器，读取列表音乐
public interface MusicLoader {
    /**
     * 取消当前的请求
     */
    void cancel();

    /**
     * 加载音乐
     *
     * @param listIds  列表id
     * @param quality  音质
     * @param listener 监听器
     * @param tags     标签
     */
    void loadSongs(List<String> listIds, boolean quality, MusicLoadListener listener, List<String> tags);

    /**
     * 是否正在加载
     *
     * @return 是否正在加载
     */
    boolean isLoading();

    /**
     * Listener passed to loadSongs; onResult carries the success flag, tag, duration and songs.
     */
    interface MusicLoadListener {
        void onStart();

        /**
         * 加载结果
         *
         * @param success  是否成功
         * @param tag      加载标签
         * @param duration 时长
         * @param songs    音乐列表
         */
        void onResult(boolean success, int tag, int duration, ArrayList<Music> songs);
    }

    /**
     * Adds onPageResult, which takes the same arguments as onResult.
     */
    interface MusicPagedLoadListener extends MusicLoadListener {
        /**
         * 加载结果
         *
         * @param success  是否成功
         * @param tag      加载标签
         * @param duration 时长
         * @param songs    音乐列表
         */
        void onPageResult(boolean success, int tag, int duration, ArrayList<Music> songs);
    }
}
