package app.userinfo;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.user.UserInfoHelper;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.pay.KwH5Config;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

/**
 * Job: the next start signs in again with the session an earlier run kept (the start reads the
 * kept session once a process: this class runs in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AutoSignInJobTest {

    @Test
    public void aKeptSessionSignsInAtStart() throws Exception {
        AppHost.start();
        // The earlier run: its sign-in page was scanned and the app kept the session it was given.
        JSONObject scanned = new JSONObject(UserTestHost.pageCall(KwH5Config.Companion.buildLoginQrUrl()));
        UserInfo earlier = new UserInfo();
        earlier.setUid(scanned.getInt("uid"));
        earlier.setSid(scanned.getString("sid"));
        UserInfoDataRWHelper.saveAllUserData(earlier, false);

        UserTestHost.start();

        assertTrue(runUntil(30000, () -> "Road Listener".equals(UserInfoHelper.getUserInfo().getNickname())));
        assertTrue(UserInfoHelper.isLoginPending());
        assertEquals(scanned.getInt("uid"), UserInfoHelper.getUserInfo().getUid());
        assertEquals(scanned.getString("sid"), UserInfoDataRWHelper.getLastLocalUserInfo().getSid());
    }
}
