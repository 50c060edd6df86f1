package cn.zenrevik.autolite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's host: a car head unit's part, under Robolectric. It creates the manifest's
 * Application, starts the launcher activity, answers the privacy dialog as a user would (agree or
 * decline, from the system property start.consent), starts each activity that the app asks for,
 * and writes a PNG of every screen it reaches under target/screenshots. Everything else is the
 * app's own doing.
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
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = startActivity(launch);
        // The welcome screen asks for consent once it is laid out, or at the latest after 1.5 s.
        run(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        screenshot(welcome, dialog, "welcome");
        if (dialog != null && dialog.isShowing()) {
            String button = agree ? "button_right" : "button_left";
            dialog.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName())).performClick();
        }
        run(1500);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("the app started no screen after the welcome screen");
        }
        Activity screen = startActivity(next);
        run(3000);
        screenshot(screen, null, screen.getClass().getSimpleName());
    }

    /** Creates, starts and resumes the activity that the intent names. */
    private static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread and the app's background work run for the given time. */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's window, with the dialog's window over it, drawn into target/screenshots/NAME.png. */
    static File screenshot(Activity activity, Dialog dialog, String name) throws IOException {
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
