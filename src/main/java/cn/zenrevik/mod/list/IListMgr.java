/*
 * Declares a music-list store. Lists are created, looked up by name, id or type, renamed and
 * deleted, and songs are added, inserted, moved and removed by list name. Load progress is queried
 * through isLoaded and isLoading, and the manager also receives player callbacks.
 */
package cn.zenrevik.mod.list;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import player.PlayerCallback;

import java.util.Collection;
import java.util.List;

public interface IListMgr extends PlayerCallback {

    /**
     * 新建列表
     */
    @Nullable
    MusicList insertList(ListType type, String title);

    /**
     * 获取音乐列表
     */
    MusicList getDefaultMusicList(ListType type);

    /**
     * 根据名字获取歌单
     */
    MusicList getMusicListByName(String name);

    /**
     * 根据id获取歌单
     */
    MusicList getMusicListById(long id);

    /**
     * 获得所有音乐列表
     */
    Collection<MusicList> getMusicLists();

    /**
     * 获取所有列表
     */
    List<MusicList> getAllMusicLists();

    /**
     * 获得指定类型的音乐列表
     */
    Collection<MusicList> getMusicListsByType(ListType type);

    boolean deleteMusics(String listName, List<Music> musics);

    int addMusic(String listName, Music music);

    int insertMusic(String listName, Music music, int position);

    /**
     * Unlike the other song edits, this one targets a MusicListInner rather than a list name.
     */
    void replaceMusics(List<Music> musics, MusicListInner musicListInner, boolean silent);

    boolean deleteMusic(String listName, Music music);

    int moveMusic(String listName, Music music);

    int insertMusics(String listName, List<Music> list, int position);

    boolean removeAllMusic(String listName);

    int removeMusic(String listName, Music music);

    int appendMusics(String listName, List<Music> list);

    /**
     * 加入已建好的列表
     */
    boolean insertList(MusicListInner musicListInner, boolean notify);

    /**
     * deleteList has two forms, with and without the notify flag.
     */
    boolean deleteList(String listName, boolean notify);

    /**
     * 查询返回是否加载
     */
    boolean isLoaded();

    boolean isLoading();

    boolean deleteListsByType(ListType listType);

    boolean deleteList(String listName);

    /**
     * 获取有效列表名称
     */
    String getUniqueListName(String listName);

    int removeMusics(String listName, List<Music> list);

    boolean renameList(String oldName, String newName);

    /**
     * The range is given as a start index and a length, not as an end index.
     */
    boolean removeMusicRange(String listName, int from, int length);

    /**
     * Overload of insertList(MusicListInner, boolean) without the notify flag.
     */
    boolean insertList(MusicListInner musicListInner);

    /**
     * Enumerates name-check outcomes from OK to OTHER_ERROR_NAME; no method of this interface
     * returns it.
     */
    enum NameErrorType {
        OK,
        EMPTY,
        TOO_LONG,
        ILLEGAL_CHAR,
        EXISTS_NAME,
        OTHER_ERROR_NAME
    }
}
