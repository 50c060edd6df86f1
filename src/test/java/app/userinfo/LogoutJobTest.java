package app.userinfo;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.listener2.NoOpUserListener;
import app.user.UserInfoHelper;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import events.EventBus;
import events.EventKind;

/**
 * Logout of a session that an earlier run kept, when the sign-in stand-in refuses it at start (the
 * start reads the kept session once a process: this class runs in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LogoutJobTest {

    @Test
    public void aKeptSessionTheServiceRefusesIsLoggedOutAndCleared() throws Exception {
        UserInfo earlier = new UserInfo();
        earlier.setUid(4242);
        earlier.setSid("kept-session");
        earlier.setNickname("earlier run");
        UserInfoDataRWHelper.saveAllUserData(earlier, false);
        runUntil(100, () -> false);
        assertTrue(UserInfoHelper.isLoggedIn());
        int[] logoutType = {-1};
        EventBus.getInstance().attach(EventKind.USER_INFO, new NoOpUserListener() {
            @Override
            public void onLogout(boolean success, String msg, int type) {
                logoutType[0] = type;
            }
        });

        UserTestHost.start();

        assertTrue(runUntil(30000, () -> logoutType[0] != -1));
        assertEquals(2, logoutType[0]);
        assertFalse(UserInfoHelper.isLoggedIn());
        assertEquals(0, UserInfoHelper.getUserInfo().getUid());
        assertEquals(0, UserInfoDataRWHelper.getLastLocalUserInfo().getUid());
    }
}
