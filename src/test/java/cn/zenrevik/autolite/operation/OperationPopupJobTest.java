package cn.zenrevik.autolite.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.operation.widget.OperationSceneDialog;
import cn.zenrevik.autolite.ui.fragment.AboutFragment;

/**
 * The service's operation popup (once per user, in the stand-in's data) shows on the main screen
 * at the app's start; a tap on its picture opens its link, About. The app reports the show, so the
 * next start shows it no more.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationPopupJobTest {

    @Test
    public void thePopupShowsOnceAndItsPictureOpensItsLink() throws Exception {
        AppHost.startProcessLifecycle();
        CarHost.start();
        assertTrue(AppHost.runUntil(30000, () -> AppHost.showing(OperationSceneDialog.class) != null));
        Dialog popup = AppHost.showing(OperationSceneDialog.class);
        popup.findViewById(R.id.operation_image).performClick();
        assertTrue(AppHost.runUntil(10000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof AboutFragment));
        assertFalse(popup.isShowing());

        AppHost.leave();
        AppHost.launch();
        AppHost.next();
        AppHost.run(5000);
        assertNull(AppHost.showing(OperationSceneDialog.class));
    }
}
