/*
 * Static helpers around Glide. They pick a request manager bound to a live activity or to the
 * application, build size presets for requests, and measure, trim and clear the image caches. Each
 * method that takes a context replaces a null one with the application through orApplication.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.application.App;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;

import com.bumptech.glide.Glide;

import java.io.File;

import app.config2.AppConfigHolder;
import app.skin.glide.GlideRequestHelper;

public class ImageLoaderHelper {

    /**
     * Adds the sizes of the Glide disk cache folder under both the internal and the external cache
     * directory.
     */
    public static long getCacheSize(Context context) {
        context = orApplication(context);
        long size = 0;
        File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
        size += FileUtils.getFileSize(file);
        file = new File(context.getExternalCacheDir() + "/image_manager_disk_cache");
        size += FileUtils.getFileSize(file);
        return size;
    }

    /**
     * Swallows any exception from Glide.get and returns null, so callers must check for null, as
     * trimMemory does.
     */
    private static Glide getGlideSafe(Context context) {
        Glide instance = null;
        try {
            instance = Glide.get(context);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return instance;
    }

    /**
     * Preset 3. The fallback table gives it override size 160, unless AppConfigHolder supplies
     * options.
     */
    public static KwRequestOptions getDefaultRequestOptions() {
        return getRequestOptions(3);
    }

    private static Context orApplication(Context c) {
        return c != null ? c : getApplication();
    }

    private static Context getApplication() {
        return App.getInstance();
    }

    /**
     * A null activity counts as dead; otherwise isDestroyed decides.
     */
    private static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }

        return activity.isDestroyed();
    }

    @NonNull
    public static GlideRequestHelper getRequestManager(Context context) {
        context = orApplication(context);

        // FragmentActivity is tested first because it is also an Activity. A destroyed activity
        // falls through to the application manager, as do non-activity contexts, so a destroyed
        // activity is never passed to Glide.with.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (!isActivityDead(activity)) {
                return new GlideRequestHelper(Glide.with(activity));
            }
        } else if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (!isActivityDead(activity)) {
                return new GlideRequestHelper(Glide.with(activity));
            }
        }

        return new GlideRequestHelper(Glide.with(getApplication()));
    }

    /**
     * Options from AppConfigHolder win when they are non-null. Otherwise a new object gets an
     * override size per type: type 2 gives 240. For an unknown type, setOverrideSize is not
     * called.
     */
    public static KwRequestOptions getRequestOptions(int type) {
        KwRequestOptions requestOptions = AppConfigHolder.impl.getRequestOptions(type);
        if (requestOptions != null) {
            return requestOptions;
        }

        requestOptions = new KwRequestOptions();
        switch (type) {
            case 1:
                requestOptions.setOverrideSize(1000);
                break;
            case 2:
                requestOptions.setOverrideSize(240);
                break;
            case 3:
                requestOptions.setOverrideSize(160);
                break;
            case 4:
                requestOptions.setOverrideSize(100);
                break;
        }

        return requestOptions;
    }

    /**
     * Calls Glide's onLowMemory only if a Glide instance could be obtained.
     */
    public static void trimMemory(Context context) {
        context = orApplication(context);
        Glide glide = getGlideSafe(context);
        if (glide != null) {
            glide.onLowMemory();
        }
    }

    /**
     * Runs on a pool thread because Glide's clearDiskCache must be called off the main thread. The
     * context is resolved inside the task.
     */
    public static void clearDiskCache(final Context context) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Glide.get(orApplication(context)).clearDiskCache();
            }
        });
    }

}
