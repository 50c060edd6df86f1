package app.recentplay;

import api.facade.ApiCallback;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;

import java.util.List;

/**
 * Query and delete report through ApiCallback; adding and the progress update return no result.
 */
public interface RecentlyPlayApi {

    /** 加载最近播放数据 */
    void loadRecentlyPlayed(RecentlyPlayType type, ApiCallback<List<Object>> callback);

    /** 删除最近播放 */
    void deleteRecentlyPlayed(Object audio, ApiCallback<Boolean> callback);

    /** 添加最近播放 */
    void addRecentlyPlayed(Object audio);

    /** 更新章节的播放进度 */
    void updateChapterProgress(Music music);
}
