package cn.zenrevik.autolite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import musicservice.MusicServiceStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's host: a car head unit's part, under Robolectric. Robolectric creates the manifest's
 * Application; the launcher starts the music-service stand-in (AppHost), starts the launcher
 * activity, answers the privacy dialog as a user would (agree or decline, from the system property
 * start.consent), starts each activity that the app asks for, taps the recommend tab of the main
 * screen as a user would, and writes a PNG of every screen it reaches under target/screenshots.
 * Everything else is the app's own doing.
 *
 * <p>Run with {@code mvn -q -B test-compile exec:exec@start -Dstart.consent=agree} (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        boolean agree = !"decline".equals(System.getProperty("start.consent", "agree"));
        MusicServiceStandIn standIn = AppHost.start();
        try {
            Activity welcome = AppHost.launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            screenshot(welcome, dialog, "welcome");
            if (dialog != null && dialog.isShowing()) {
                AppHost.answerPrivacy(agree);
            }
            Activity screen = AppHost.next();
            if (screen == null) {
                throw new IllegalStateException("the app started no screen after the welcome screen");
            }
            screenshot(screen, null, screen.getClass().getSimpleName());
            View recommendTab = screen.findViewById(R.id.mainImg);
            if (recommendTab != null) {
                // The user taps the recommend tab of the main screen's tab bar.
                recommendTab.performClick();
                AppHost.run(2000);
                screenshot(screen, null, screen.getClass().getSimpleName() + "-recommend");
            }
        } finally {
            standIn.stop();
        }
    }

    /** The activity's window, with the dialog's window over it, drawn into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
        return file;
    }
}
