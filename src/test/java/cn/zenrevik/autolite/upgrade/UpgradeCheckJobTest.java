package cn.zenrevik.autolite.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.WelcomeActivity;

/** A car's check-update link asks the service for a newer version; with none, the app says so. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckJobTest {

    @Test
    public void checkUpdateLinkReportsNoNewerVersion() throws Exception {
        String link = "kwautolite://action?t=9004";
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
        assertEquals(WelcomeActivity.class.getName(), entry.activityInfo.name);

        MainActivity app = CarHost.start();
        CarHost.openDeepLink(app, link);

        assertTrue(AppHost.runUntil(30000, () -> ShadowToast.getLatestToast() != null
                && "您的软件已是最新版本".equals(text(ShadowToast.getLatestToast()))));
    }

    private static String text(Toast toast) {
        TextView content = toast.getView().findViewById(R.id.content);
        return content == null ? null : String.valueOf(content.getText());
    }
}
