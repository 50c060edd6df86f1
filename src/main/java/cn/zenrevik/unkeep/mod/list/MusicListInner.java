package cn.zenrevik.unkeep.mod.list;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.List;

import app.database.MusicDatabase;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import logging.Logger2;

/**
 * The list manager's own, changeable view of a song list. Changes mark the list, and persist
 * writes a marked or new list to the kwhd_list row (type stored as the ListType name) and its
 * songs to kwhd_music rows, in list order.
 */
public class MusicListInner extends MusicList {

    private long uid;
    private String userTag = "";
    private BaseQukuItem qukuItem;
    private boolean changed = true;

    public MusicListInner(ListType type) {
        super(type);
    }

    public MusicListInner(ListType type, String name) {
        super(type, name);
    }

    public void setName(String name) {
        this.name = name;
        changed = true;
    }

    public void setTitle(String title) {
        this.title = title;
        changed = true;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
        changed = true;
    }

    public void setCloudSign(String cloudSign) {
        this.cloudSign = cloudSign;
        changed = true;
    }

    /** The online item (album, song list...) the list was filled from. */
    public BaseQukuItem getQukuItem() {
        return qukuItem;
    }

    public void setQukuItem(BaseQukuItem qukuItem) {
        this.qukuItem = qukuItem;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Takes back what a kwhd_list row holds, as persist wrote it: the list is then as stored, so
     * only a later change writes it again.
     */
    public void readStored(long listId, long uid, String userTag, String title, String picture, long cloudId,
                           String cloudSign, int sortOrder) {
        this.listId = listId;
        this.uid = uid;
        this.userTag = userTag == null ? "" : userTag;
        this.title = title;
        this.picture = picture;
        this.cloudId = cloudId;
        this.cloudSign = cloudSign;
        this.sortOrder = sortOrder;
    }

    /** The list is as stored. */
    public void markStored() {
        changed = false;
    }

    /** Marks the list as the given user's. */
    public void bindUser(long uid, String userTag) {
        if (this.uid != uid || !String.valueOf(userTag).equals(this.userTag)) {
            this.uid = uid;
            this.userTag = userTag == null ? "" : userTag;
            changed = true;
        }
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
        changed = true;
        return true;
    }

    public boolean addMusics(Collection<Music> list, boolean atHead) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        changed = true;
        return atHead ? musics.addAll(0, list) : musics.addAll(list);
    }

    @Override
    public boolean addAll(int pos, Collection<? extends Music> list) {
        if (list == null || pos < 0 || pos > musics.size()) {
            return false;
        }
        changed = true;
        return musics.addAll(pos, list);
    }

    public Music setMusic(int index, Music music) {
        changed = true;
        return musics.set(index, music);
    }

    public Music removeAt(int index) {
        changed = true;
        return musics.remove(index);
    }

    public boolean removeMusic(Music music) {
        int index = indexOfMusic(music);
        if (index < 0) {
            return false;
        }
        removeAt(index);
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
        changed = true;
        return true;
    }

    /** Marks the list changed after songs were edited in place, so the next persist writes it. */
    public void refresh() {
        changed = true;
    }

    /**
     * Writes the list for user uid if it is new or changed since the last write: the list row
     * first (its id becomes the list id), then all its songs. False when nothing was written.
     */
    public boolean persist(long uid, String userTag) {
        if (!changed && listId != 0) {
            return false;
        }
        MusicDatabase lib = MusicDatabase.getInstance();
        SQLiteDatabase db = lib.getDatabase();
        lib.lockDatabase("MusicListInner.persist");
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("cloudid", cloudId);
            row.put("name", name == null ? "" : name);
            row.put("showname", title == null ? "" : title);
            row.put("uid", uid);
            row.put("username", userTag == null ? "" : userTag);
            row.put("type", type.name());
            row.put("picture", picture == null ? "" : picture);
            row.put("listpath", "");
            row.put("version", 0);
            row.put("syncflag", 0);
            row.put("listsource", cloudSign);
            row.put("sequence", sortOrder);
            long id = listId;
            if (id == 0) {
                id = db.insertOrThrow("kwhd_list", null, row);
            } else {
                db.update("kwhd_list", row, "id = ?", new String[]{String.valueOf(listId)});
                db.delete("kwhd_music", "listid = ?", new String[]{String.valueOf(listId)});
            }
            for (Music m : musics) {
                db.insertOrThrow("kwhd_music", null, m.toContentValues(id));
            }
            db.setTransactionSuccessful();
            listId = id;
            changed = false;
            return true;
        } catch (Exception e) {
            Logger2.error("MusicListInner", "persist " + name, e);
            return false;
        } finally {
            db.endTransaction();
            lib.unlockDatabase();
        }
    }
}
