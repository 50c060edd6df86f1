package app.userinfo;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.user.UserInfoHelper;
import cn.zenrevik.autolite.R;
import cn.zenrevik.pay.AllPayModMgr;
import cn.zenrevik.tpush.PushMessageJobTest;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

/** Job: sign-in from Mine's login button; the login page's QR code, scanned, signs the user in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class QrSignInJobTest {

    @Test
    public void theScannedQrPageSignsInAndMineShowsTheUser() throws Exception {
        Activity main = UserTestHost.start();
        UserTestHost.openMine(main);
        TextView login = main.findViewById(R.id.iv_user_set);
        assertEquals("登录", login.getText().toString());

        UserTestHost.scanQrPage(UserTestHost.tapForDialog(login).findViewById(R.id.kw_web_view));

        TextView name = main.findViewById(R.id.name_hint);
        assertTrue(runUntil(30000, () -> "Road Listener".contentEquals(name.getText())));
        assertTrue(UserInfoHelper.isLoginPending());
        assertEquals("退出登录", login.getText().toString());
        assertEquals("Road Listener", UserInfoDataRWHelper.getLastLocalUserInfo().getNickname());
        assertFalse(UserInfoHelper.isMember());
        assertFalse(UserInfoHelper.hasValidSession());

        // The service's push to refresh the free-listening mode makes it ask the service: a free
        // user, its stage and no time, and that stage's texts.
        PushMessageJobTest.push("{\"action\":\"refreshAllPay\"}");
        assertTrue(runUntil(30000, () -> AllPayModMgr.INSTANCE.getUser() != null && AllPayModMgr.INSTANCE.getConfig() != null
                && "free".equals(AllPayModMgr.INSTANCE.getUser().getStageKey()) && "free".equals(AllPayModMgr.INSTANCE.getConfig().getStageKey())));
        assertFalse(AllPayModMgr.INSTANCE.isTimingActive());
    }
}
