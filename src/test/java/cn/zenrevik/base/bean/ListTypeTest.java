package cn.zenrevik.base.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class ListTypeTest {

    @Test
    public void userListsReloadAndDeviceListsPreloadOnce() {
        assertTrue(ListType.RELOAD_TYPES.contains(ListType.LIST_MY_FAVORITE));
        assertTrue(ListType.RELOAD_TYPES.contains(ListType.LIST_USER_CREATE));
        assertTrue(ListType.PRELOAD_TYPES.contains(ListType.LIST_LOCAL_ALL));
        assertTrue(Collections.disjoint(ListType.RELOAD_TYPES, ListType.PRELOAD_TYPES));
        assertFalse(ListType.SINGLETON_TYPES.contains(ListType.LIST_USER_CREATE));
        assertTrue(ListType.SINGLETON_TYPES.contains(ListType.LIST_TEMPORARY));
    }
}
