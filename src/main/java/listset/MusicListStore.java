package listset;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database.MusicDatabase;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import logging.Logger2;

/**
 * The song lists the list manager holds, each under its name, in the order they came; and their
 * loading back from the kwhd_list and kwhd_music tables that MusicListInner.persist writes.
 */
public class MusicListStore implements Iterable<MusicListInner> {
    private final List<MusicListInner> lists = new CopyOnWriteArrayList<>();

    /**
     * Reads the stored lists of user uid and of the device (uid 0), and makes each one-list list
     * that is not stored yet. forceLoad is set when the device's local lists are not loaded yet;
     * they are read either way.
     */
    public void loadLists(int uid, boolean forceLoad) {
        MusicDatabase lib = MusicDatabase.getInstance();
        SQLiteDatabase db = lib.getDatabase();
        lib.lockDatabase("MusicListStore.loadLists");
        try (Cursor c = db.query("kwhd_list", null, "uid = ? OR uid = 0", new String[]{String.valueOf(uid)},
                null, null, "id")) {
            while (c.moveToNext()) {
                MusicListInner list = readList(db, c);
                if (list != null) {
                    lists.add(list);
                }
            }
        } catch (Exception e) {
            Logger2.error("MusicListStore", "loadLists " + uid, e);
        } finally {
            lib.unlockDatabase();
        }
        // The one-list lists (queue, favourites, recently played, local, downloads) are there
        // from the first start, empty until something is put in them. A signed-in user's
        // favourites are the user's own: the device's copy gives way to them (pruneLists).
        for (ListType type : ListType.SINGLETON_TYPES) {
            MusicListInner held = getSingletonList(type);
            if (held == null || uid != 0 && held.getUid() == 0 && ListType.RELOAD_TYPES.contains(type)) {
                MusicListInner list = new MusicListInner(type, type.getListName());
                list.bindUser(uid, "");
                lists.add(list);
            }
        }
    }

    private static MusicListInner readList(SQLiteDatabase db, Cursor c) {
        ListType type;
        try {
            type = ListType.valueOf(c.getString(c.getColumnIndexOrThrow("type")));
        } catch (IllegalArgumentException e) {
            return null;
        }
        long listId = c.getLong(c.getColumnIndexOrThrow("id"));
        MusicListInner list = new MusicListInner(type, c.getString(c.getColumnIndexOrThrow("name")));
        list.readStored(listId, c.getLong(c.getColumnIndexOrThrow("uid")),
                c.getString(c.getColumnIndexOrThrow("username")),
                c.getString(c.getColumnIndexOrThrow("showname")),
                c.getString(c.getColumnIndexOrThrow("picture")),
                c.getLong(c.getColumnIndexOrThrow("cloudid")),
                c.getString(c.getColumnIndexOrThrow("listsource")),
                c.getInt(c.getColumnIndexOrThrow("sequence")));
        try (Cursor m = db.query("kwhd_music", null, "listid = ?", new String[]{String.valueOf(listId)},
                null, null, "id")) {
            while (m.moveToNext()) {
                Music music = new Music();
                if (music.readFromCursor(m)) {
                    list.addMusic(music, false);
                }
            }
        }
        list.markStored();
        return list;
    }

    /**
     * For a signed-in user (loggedIn), the device's own copies of the user's lists (favourites,
     * created lists) give way to the user's; a second list of a one-list type is dropped.
     */
    public void pruneLists(boolean loggedIn) {
        List<ListType> seen = new ArrayList<>();
        for (MusicListInner l : lists) {
            ListType type = l.getType();
            boolean deviceCopy = loggedIn && l.getUid() == 0 && ListType.RELOAD_TYPES.contains(type);
            boolean extra = ListType.SINGLETON_TYPES.contains(type) && seen.contains(type);
            if (deviceCopy || extra) {
                lists.remove(l);
            } else {
                seen.add(type);
            }
        }
    }

    public int size() {
        return lists.size();
    }

    @Override
    public Iterator<MusicListInner> iterator() {
        return lists.iterator();
    }

    /** False, and nothing added, when a list of that name is there already. */
    public boolean addList(MusicListInner list) {
        if (list == null || hasName(list.getName())) {
            return false;
        }
        lists.add(list);
        return true;
    }

    public MusicListInner getByName(String name) {
        for (MusicListInner l : lists) {
            if (l.getName() != null && l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    public MusicListInner getById(long id) {
        for (MusicListInner l : lists) {
            if (l.getListId() == id) {
                return l;
            }
        }
        return null;
    }

    /** The list of a one-list type. */
    public MusicListInner getSingletonList(ListType type) {
        for (MusicListInner l : lists) {
            if (l.getType() == type) {
                return l;
            }
        }
        return null;
    }

    public Collection<MusicList> getListsByType(ListType type) {
        List<MusicList> result = new ArrayList<>();
        for (MusicListInner l : lists) {
            if (l.getType() == type) {
                result.add(l);
            }
        }
        return result;
    }

    public List<MusicListInner> getAllLists() {
        return new ArrayList<>(lists);
    }

    public boolean hasName(String name) {
        return getByName(name) != null;
    }

    public void removeByName(String name) {
        MusicListInner l = getByName(name);
        if (l != null) {
            lists.remove(l);
        }
    }

    public void removeListsByType(ListType type) {
        detachListsByType(type);
    }

    /** Takes the lists of type out and returns them. */
    public Collection<MusicList> detachListsByType(ListType type) {
        Collection<MusicList> removed = getListsByType(type);
        lists.removeAll(removed);
        return removed;
    }

    /** The list named oldName is found under newName from now on. */
    public void renameKey(String oldName, String newName) {
        MusicListInner l = getByName(oldName);
        if (l != null) {
            l.setName(newName);
        }
    }
}
