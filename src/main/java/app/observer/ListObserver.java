/*
 * Listener for the lifecycle of a named list: creation, loading, deletion, clearing, sync, rename,
 * failure and emptiness. The sync callback carries both the removed and the inserted tracks.
 */
package app.observer;

import cn.zenrevik.base.bean.Music;
import events.Listener;

import java.util.List;

/** 列表操作的事件监听器接口。 */
public interface ListObserver extends Listener {

  /**
   * 列表创建回调
   **/
  void onListCreated(String listName);

  /**
   * 列表加载回调
   **/
  void onListLoaded();

  /**
   * Identifies the deleted list by name, while onListCleared and onListEmpty carry no name.
   */
  void onListDeleted(String listName);

  void onListCleared();

  /**
   * 列表更新回调
   */
  void onListSynced(String listName, List<Music> deleteMusic, List<Music> insertMusic);

  void onListRenamed(String oldName, String newName);

  /**
   * 操作失败回调
   */
  void onListFailed(String listName);

  /**
   * 列表为空回调
   */
  void onListEmpty();
}
