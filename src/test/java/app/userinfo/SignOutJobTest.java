/*
 * Drives a full sign-out as a user would. UserTestHost starts the app to its main screen, signs in
 * through the scanned sign-in page and opens Mine. The test then taps the logout button and
 * confirms the dialog that it shows. Once the pending login clears, it checks that the stored user
 * has uid 0 and an empty sid, and that the button reads the sign-in label again.
 */
package app.userinfo;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.user.UserInfoHelper;
import cn.zenrevik.autolite.R;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

/** Job: a signed-in user logs out with Mine's button and confirms; the stored session is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SignOutJobTest {

    @Test
    public void mineLogoutSignsOutAndClearsTheStoredSession() throws Exception {
        Activity main = UserTestHost.start();
        UserTestHost.signIn();
        UserTestHost.openMine(main);
        TextView button = main.findViewById(R.id.iv_user_set);
        assertEquals("退出登录", button.getText().toString());

        // tapForDialog clicks and returns the latest dialog after 500 ms of run time, so the OK
        // button found here belongs to the logout confirmation.
        UserTestHost.tapForDialog(button).findViewById(R.id.dlgBtnOK).performClick();

        // signIn waited for isLoginPending to turn true, so its turning false here marks the
        // session as ended.
        assertTrue(runUntil(30000, () -> !UserInfoHelper.isLoginPending()));
        assertEquals(0, UserInfoDataRWHelper.getLastLocalUserInfo().getUid());
        assertTrue(TextUtils.isEmpty(UserInfoDataRWHelper.getLastLocalUserInfo().getSid()));
        // The label is updated by the app's own later work, not by the click, so it is polled
        // rather than read once.
        assertTrue(runUntil(3000, () -> "登录".contentEquals(button.getText())));
    }
}
