package app.observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/**音乐列表的事件监听器接口。 */
public interface MusicListPageListener extends ListObserver {

  /**
   * 分页加载回调
   */
  void onPageLoaded(String listId, List<Music> musics, int page);

  /**
   * 音乐列表更新回调
   */
  void onMusicListChanged(MusicList musicList);

  /**
   * 搜索结果回调
   */
  void onSearchResult(String keyword, List<Music> musics);
}
