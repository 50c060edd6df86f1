package cn.zenrevik.autolite.upgrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.CheckDialog;
import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.AboutFragment;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * The upgrade tests' steps: the app installed signed with a certificate (the host's part), About
 * opened and its update check tapped as a user does, the offered upgrade confirmed, the toast read.
 */
final class UpgradeTestSupport {

    private UpgradeTestSupport() {
    }

    /** The installed app's signing certificate, as the system knows it: a DER file of the test resources. */
    private static void installSignedWith(String certificate) throws Exception {
        try (InputStream in = UpgradeTestSupport.class.getResourceAsStream(certificate)) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                    .signatures = new Signature[] {new Signature(in.readAllBytes())};
        }
    }

    /**
     * An older build of the app (version 1.3.2.0), installed signed with the certificate, started
     * up to its main screen, which it returns: the start-up check offers the upgrade and the user
     * puts it off; then About's check offers it again and the user confirms.
     */
    static MainActivity upgradeFromAbout(String certificate) throws Exception {
        installSignedWith(certificate);
        AppHost.startProcessLifecycle();
        DeviceUtils.versionName = "1.3.2.0";
        MainActivity app = CarHost.start();
        upgradeDialog().findViewById(R.id.dlgBtnCancel).performClick();
        checkFromAbout(app);
        upgradeDialog().findViewById(R.id.dlgBtnOK).performClick();
        return app;
    }

    /** Opens About through the app's deep link and taps its update check. */
    static void checkFromAbout(MainActivity app) {
        CarHost.openDeepLink(app, "kwautolite://open?t=4005");
        if (!AppHost.runUntil(10000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof AboutFragment)) {
            throw new AssertionError("About did not open");
        }
        AppHost.run(600);
        NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.app_version_check_view).performClick();
    }

    private static Dialog upgradeDialog() {
        if (!AppHost.runUntil(30000, () -> AppHost.showing(CheckDialog.class) != null)) {
            throw new AssertionError("no upgrade offered");
        }
        return AppHost.showing(CheckDialog.class);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView content = toast == null ? null : toast.getView().findViewById(R.id.content);
        return content == null ? null : String.valueOf(content.getText());
    }
}
