package cn.zenrevik.base.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of local song lists. Each kind has the name its list is stored and found under
 * (user-created and delete-cache lists take their own names) and the most songs it may hold.
 */
public enum ListType {
    LIST_ERROR_TYPE("", 0),
    LIST_MY_FAVORITE("我喜欢听", 10000),
    LIST_USER_CREATE("", 10000),
    LIST_RECENTLY_PLAY("最近播放", 100),
    LIST_LOCAL_ALL("local.all", 10000),
    LIST_TEMPORARY("list.temporary", 10000),
    LIST_DOWNLOAD_FINISHED("download.finish", 10000),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", 10000),
    LIST_RADIO("", 10000),
    LIST_DELETE_CACHE1("", 10000),
    LIST_DELETE_CACHE2("", 10000);

    /** Types of which there is one list at most, found by type alone. */
    public static final Set<ListType> SINGLETON_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_MY_FAVORITE, LIST_RECENTLY_PLAY, LIST_LOCAL_ALL, LIST_TEMPORARY,
            LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED));

    /** The lists of the signed-in user: replaced whenever the user's lists are loaded again. */
    public static final Set<ListType> RELOAD_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_MY_FAVORITE, LIST_USER_CREATE, LIST_DELETE_CACHE1, LIST_DELETE_CACHE2));

    /** The lists of the device, whoever is signed in: loaded once, when none is there yet. */
    public static final Set<ListType> PRELOAD_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_RECENTLY_PLAY, LIST_LOCAL_ALL, LIST_TEMPORARY,
            LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED));

    private final String listName;

    private final int capacity;

    ListType(String listName, int capacity) {
        this.listName = listName;
        this.capacity = capacity;
    }

    public String getListName() {
        return listName;
    }

    public int getCapacity() {
        return capacity;
    }
}
