/*
 * A MusicListStore is filled with device copies (uid 0, empty user name) and user lists (uid 7).
 * It is then pruned for a signed-in user, and the kept names are read in iteration order.
 */
package cn.zenrevik.base.bean;

import static cn.zenrevik.base.bean.ListType.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cn.zenrevik.unkeep.mod.list.MusicListInner;
import listset.MusicListStore;

/** The lists loaded for a signed-in user: the user's lists replace the device's copies, one-list types keep one. */
public class ListTypeTest {

    /**
     * A uid of 0 binds the list to no user; those lists are the device copies.
     */
    private static MusicListInner list(ListType type, String name, long uid) {
        MusicListInner list = new MusicListInner(type, name);
        list.bindUser(uid, uid == 0 ? "" : "user");
        return list;
    }

    @Test
    public void userListsReplaceDeviceCopiesAndOneListTypesKeepOne() {
        MusicListStore store = new MusicListStore();
        store.addList(list(LIST_MY_FAVORITE, "device favourites", 0));
        store.addList(list(LIST_MY_FAVORITE, "favourites", 7));
        store.addList(list(LIST_USER_CREATE, "device list", 0));
        store.addList(list(LIST_USER_CREATE, "road trip", 7));
        store.addList(list(LIST_USER_CREATE, "night drive", 7));
        store.addList(list(LIST_LOCAL_ALL, "local", 0));
        store.addList(list(LIST_TEMPORARY, "queue", 0));
        store.addList(list(LIST_TEMPORARY, "second queue", 0));

        store.pruneLists(true);

        List<String> kept = new ArrayList<>();
        for (MusicListInner l : store) {
            kept.add(l.getName());
        }
        // Worked case: both uid-0 lists of user-owned types are dropped, and both user-created
        // lists stay in insertion order. The local list stays, and of the two temporary lists only
        // the first is kept.
        assertEquals(Arrays.asList("favourites", "road trip", "night drive", "local", "queue"), kept);
    }
}
