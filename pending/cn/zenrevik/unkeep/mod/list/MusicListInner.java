package cn.zenrevik.unkeep.mod.list;

import java.util.Collection;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/** The list manager's own, changeable view of a song list. */
public class MusicListInner extends MusicList {

    private int uid;
    private String userTag;

    public MusicListInner(ListType type) {
        super(type);
    }

    public MusicListInner(ListType type, String name) {
        super(type, name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public void setCloudSign(String cloudSign) {
        this.cloudSign = cloudSign;
    }

    /** Marks the list as the given user's. */
    public void bindUser(int uid, String userTag) {
        this.uid = uid;
        this.userTag = userTag;
    }

    public int getUid() {
        return uid;
    }

    public String getUserTag() {
        return userTag;
    }

    /** Adds music at the end, or at the start when atHead is set. */
    public boolean addMusic(Music music, boolean atHead) {
        if (music == null) {
            return false;
        }
        if (atHead) {
            musics.add(0, music);
        } else {
            musics.add(music);
        }
        return true;
    }

    public boolean addMusics(Collection<Music> list, boolean atHead) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        return atHead ? musics.addAll(0, list) : musics.addAll(list);
    }

    public boolean addAll(int pos, Collection<Music> list) {
        if (list == null || pos < 0 || pos > musics.size()) {
            return false;
        }
        return musics.addAll(pos, list);
    }

    public Music setMusic(int index, Music music) {
        return musics.set(index, music);
    }

    public Music removeAt(int index) {
        return musics.remove(index);
    }

    public boolean removeMusic(Music music) {
        int i = indexOfMusic(music);
        if (i < 0) {
            return false;
        }
        musics.remove(i);
        return true;
    }

    public boolean removeMusics(List<Music> list) {
        boolean removed = false;
        for (Music m : list) {
            removed |= removeMusic(m);
        }
        return removed;
    }

    /** Removes length songs from start; false when the range lies outside the list. */
    public boolean removeRange(int start, int length) {
        if (start < 0 || length < 0 || start + length > musics.size()) {
            return false;
        }
        musics.subList(start, start + length).clear();
        return true;
    }

    public void clear() {
        musics.clear();
    }
}
