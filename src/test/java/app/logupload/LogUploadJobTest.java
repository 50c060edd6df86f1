package app.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.AboutFragment;
import logging.XLogRuntime;
import musicservice.OperationAnswers;

/**
 * About -> upload logs: the app's file log (mounted at start) is zipped and reaches the feedback
 * service, and the dialog shows the log id the service answered with.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadJobTest {

    @Test
    public void theLogFilesReachTheServiceAndTheDialogShowsItsId() throws Exception {
        MainActivity app = CarHost.start();
        // The file log must be in use before the upload starts, because the zip checked at the end
        // must contain a .xlog entry.
        assertTrue(AppHost.runUntil(10000, XLogRuntime.INSTANCE::isUseXlog));
        CarHost.openDeepLink(app, "kwautolite://open?t=4005");
        // The page the link leads to is asserted here, not assumed, before its button is looked
        // up.
        assertTrue(AppHost.runUntil(10000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof AboutFragment));
        // A fixed wait with no condition, so the page's view is in place before its button is
        // read.
        AppHost.run(600);
        // requireView throws if the fragment has no view at this point.
        TextView button = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.tv_xlog_report_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("问题反馈", button.getText().toString());
        button.performClick();
        // Where the app asks first (by the device's CPU), the user agrees; else the user taps upload.
        assertTrue(AppHost.runUntil(5000, () -> AppHost.showing(ConfirmDialog.class) != null || AppHost.showing(LogUploadDialog.class) != null));
        // Only one of the two dialogs is expected. The one that is showing decides which button is
        // clicked.
        if (AppHost.showing(ConfirmDialog.class) != null) {
            AppHost.showing(ConfirmDialog.class).findViewById(R.id.out_view_confirm).performClick();
        } else {
            AppHost.showing(LogUploadDialog.class).findViewById(R.id.upload_bar).performClick();
        }

        // There must be exactly one upload, because the id is read next as the map's only key.
        assertTrue(AppHost.runUntil(30000, () -> OperationAnswers.uploads().size() == 1));
        String id = OperationAnswers.uploads().keySet().iterator().next();
        boolean hasLog = false;
        // The uploaded bytes are read back as a zip. try-with-resources closes the stream even
        // when an assertion would fail.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(OperationAnswers.uploads().get(id)))) {
            // getNextEntry returns null after the last entry, which ends the loop.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // readAllBytes reads only the current entry's data, so an empty .xlog file does
                // not count. |= keeps the flag true once any entry has matched.
                hasLog |= entry.getName().endsWith(".xlog") && zip.readAllBytes().length > 0;
            }
        }
        assertTrue(hasLog);
        // The dialog may set its id text after the upload is recorded, so the text is polled
        // rather than read once.
        TextView shown = AppHost.showing(LogUploadDialog.class).findViewById(R.id.tv_log_id);
        assertTrue(AppHost.runUntil(10000, () -> ("日志编号：" + id).equals(String.valueOf(shown.getText()))));
    }
}
