package app.recentplay;

import api.facade.ApiCallback;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;

import java.util.List;

/**
 * Query methods report through ApiCallback; remove and add return no result.
 */
public interface RecentlyPlayApi {

    /** 加载最近播放数据 */
    void loadRecentlyPlayed(RecentlyPlayType type, ApiCallback<List<Object>> callback);

    /** 检查是否在最近播放中 */
    void checkExists(Object audio, ApiCallback<Boolean> callback);

    /** 删除最近播放 */
    void removeRecentlyPlayed(Object audio);

    /** 添加最近播放 */
    void addRecentlyPlayed(Music music);
}
