/*
 * UserTestHost supplies the signed-in app and reads back the page that a started web pay activity
 * shows. QualityJobTest.clickQuality taps one row of the quality list. Each pay page is checked by
 * its text: the user's name and status, and a from-tag naming where the request started.
 */
package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.display2.QualityUtils;
import app.navigation.NavControllerProxy;
import app.user.UserInfoHelper;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.pay.ui.KwWebPayActivity;
import cn.zenrevik.pay.ui.TranslucentWebPayActivity;
import com.zenrevik.h5.ui.WebPayActivity;

/**
 * Job: a signed-in free user opens the VIP centre from Mine, then picks a VIP-only quality: each
 * opens the service's pay page for this user, and the user stays free with the quality unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VipPayPagesJobTest {

    @Test
    public void theVipCentreAndAVipQualityOpenPayPagesAndNothingIsPaid() throws Exception {
        Activity main = UserTestHost.start();
        UserTestHost.signIn();
        UserTestHost.openMine(main);
        main.findViewById(R.id.user_center_layout).performClick();
        String centre = UserTestHost.shownPage((WebPayActivity) UserTestHost.started(KwWebPayActivity.class));
        // The page text is passed as the assertion message, so a failure prints what the page
        // actually showed.
        assertTrue(centre, centre.contains("Road Listener: no VIP") && centre.contains("from vip_center"));

        // The quality screen is opened by navigation rather than by a tap. The test waits up to 3
        // s for it before reading its list.
        NavControllerProxy.navigateTo(QualitySettingFragment.class, null, null);
        assertTrue(AppHost.runUntil(3000, () -> NavControllerProxy.findFragment(QualitySettingFragment.class) != null));
        RecyclerView qualities = NavControllerProxy.findFragment(QualitySettingFragment.class).requireView().findViewById(R.id.rv_quality);
        // The quality is read before the tap, so the later equality check shows that the VIP-only
        // pick changed nothing.
        int free = QualityUtils.INSTANCE.getCurrentQuality();
        QualityJobTest.clickQuality(qualities, MusicQuality.LOSSLESS);
        String popup = UserTestHost.shownPage((WebPayActivity) UserTestHost.started(TranslucentWebPayActivity.class));
        assertTrue(popup, popup.contains("Road Listener: no VIP") && popup.contains("from mine_quality_lossless"));

        assertEquals(free, QualityUtils.INSTANCE.getCurrentQuality());
        // No payment completes: the user has no valid session and no membership, and the sign-in
        // is still pending.
        assertFalse(UserInfoHelper.hasValidSession());
        assertFalse(UserInfoHelper.isMember());
        assertTrue(UserInfoHelper.isLoginPending());
    }
}
