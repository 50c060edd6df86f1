/*
 * Each test gets a freshly started app from startApp. The first test checks the logged-out,
 * non-member defaults. The second opens LoginActivity and hands its web view's bridge a uid and
 * sid that the music service never issued. It expects a failed login event carrying the
 * SERVERERROR code, with the page left open and the user still not logged in.
 */
package app.userinfo;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.listener2.NoOpUserListener;
import app.user.UserInfoHelper;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.LoginActivity;
import cn.zenrevik.open.inner.ErrorCode$LoginErrorCode;
import cn.zenrevik.pay.PayJsInterface;
import events.EventBus;
import events.EventKind;

/** Sign-in of a free user: the start, and a session the sign-in stand-in did not issue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UserJobTest {

    @Before
    public void startApp() throws Exception {
        UserTestHost.start();
    }

    @Test
    public void aStartIsAFreeLoggedOutUser() {
        assertFalse(UserInfoHelper.isLoggedIn());
        assertEquals(0, UserInfoHelper.getUserInfo().getUid());
        assertEquals(0, (int) UserInfoHelper.getLoginInfo().getFirst());
        assertFalse(UserInfoHelper.isMember());
        assertFalse(UserInfoHelper.hasValidSession());
    }

    @Test
    public void aSessionTheStandInDidNotIssueIsRefused() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Robolectric's web view runs no page script, so the interface the activity registered
        // under this name is fetched and called directly, as the page's script would.
        PayJsInterface js = (PayJsInterface) shadowOf(web).getJavascriptInterface("KuwoInterface");
        // A one-element array lets the anonymous listener hand its outcome back to the test
        // thread, since a local String could not be reassigned from inside it.
        String[] result = new String[1];
        EventBus.getInstance().attach(EventKind.USER_INFO, new NoOpUserListener() {
            @Override
            public void onLogin(boolean success, String msg, String errType) {
                result[0] = success + " " + errType;
            }
        });
        // The page hands over a session that the sign-in service never issued.
        js.jsCallNative("{\"action\":\"close_vehiclecode_page\",\"uid\":\"4242\",\"sid\":\"qr-session\"}");
        // The check of the session runs asynchronously, so the test polls for up to 30 s until the
        // listener has fired.
        assertTrue(runUntil(30000, () -> result[0] != null));
        // The listener joins the two values with a space, so a refusal reads "false " followed by
        // the SERVERERROR code.
        assertEquals("false " + ErrorCode$LoginErrorCode.SERVERERROR.getCode(), result[0]);
        assertFalse(page.isFinishing());
        assertFalse(UserInfoHelper.isLoggedIn());
    }
}
