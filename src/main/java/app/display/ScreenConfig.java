/*
 * Caches screen metrics in static fields and fills them lazily: a getter that finds its -1
 * sentinel calls refresh, which reads DisplayMetrics from the context given to init and from the
 * default display. Available width and height prefer the live viewport size from
 * WindowInsetsHelper and fall back to stored values or the full screen size. init must run before
 * any getter, or refresh finds no context and the sentinels stay at -1. The design size is read
 * from manifest meta-data on a pool thread, so it can still be zero right after init returns.
 */
package app.display;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

import app.display2.DensityUtil;
import app.display2.WindowInsetsHelper;
import logging.Logger2;
import cn.zenrevik.base.thread.KwThreadPool;
import kotlin.Pair;

public final class ScreenConfig {
    private static Context appContext;
    private static double diagonalInches = -1.0;
    private static int designHeight;
    private static int designWidth;
    /**
     * -1 means unknown or failed lookup; getStatusBarHeight reports that as 0.
     */
    private static int statusBarHeight = -1;
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int availableWidth = -1;
    private static int availableHeight = -1;
    private static float density = -1;
    private static int densityDpi = -1;
    private static float scaledDensity = -1;
    private static float fontScale = -1;
    /**
     * Stays at Integer.MIN_VALUE until a measurement reaches the density step in
     * updateScreenMetrics.
     */
    private static int heightUnits = Integer.MIN_VALUE;

    /**
     * Triggers a one-time measurement while density is still -1; if no context is set or
     * measurement fails, -1 comes back.
     */
    public static float getDensity() {
        if (density == -1)
            refresh();
        return density;
    }

    public static int getDensityDpi() {
        if (densityDpi == -1)
            refresh();
        return densityDpi;
    }

    public static int getScreenHeight() {
        if (screenHeight == -1)
            refresh();
        return screenHeight;
    }

    public static float getScaledDensity() {
        if (scaledDensity == -1)
            refresh();
        return scaledDensity;
    }

    /**
     * The viewport size wins whenever WindowInsetsHelper reports one; otherwise a non-positive
     * stored height is replaced by the full screen height and kept for later calls.
     */
    public static int getAvailableHeight() {
        final DisplaySize size = WindowInsetsHelper.getViewportSize();
        if (size != null) {
            return size.getHeight();
        }
        if (availableHeight <= 0) {
            availableHeight = getScreenHeight();
        }
        return availableHeight;
    }

    /**
     * Same order as getAvailableHeight: viewport width first, then the stored width, then the full
     * screen width.
     */
    public static int getAvailableWidth() {
        final DisplaySize size = WindowInsetsHelper.getViewportSize();
        if (size != null) {
            return size.getWidth();
        }
        if (availableWidth <= 0) {
            availableWidth = getScreenWidth();
        }
        return availableWidth;
    }

    /** Width of a page with no player panel beside it: the whole available width. */
    public static int getWithoutPlayerWidth() {
        return getAvailableWidth();
    }

    /**
     * Falls back to display density while no font scale has been set, and to 2 for a zero or
     * negative result; a failed measurement leaving density at -1 therefore yields 2.
     */
    public static float getFontScale() {
        float currentFontScale = fontScale;
        if (currentFontScale == -1) {
            currentFontScale = getDensity();
        }
        return currentFontScale <= 0 ? 2 : currentFontScale;
    }

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            refresh();
        }
        return screenWidth;
    }

    /**
     * 加载状态栏的高度
     */
    public static void loadStatusBarHeight(Resources resources) {
        Logger2.info("KwMusicUIConfig", "getSystemStatusBarHeight");
        try {
            // Looks the platform dimen up by name first; an id of zero means not found and the
            // stored height is left as it was.
            int resourceId = resources
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
            Logger2.info("KwMusicUIConfig", "first StatusBarHeight: " + statusBarHeight);
            // When the name lookup gave nothing usable, the id is read by reflection from the
            // platform's internal R.dimen class.
            if (statusBarHeight <= 0) {
                Class<?> dimenResourceType = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenResourceType.newInstance();
                Field statusbarField = dimenResourceType
                        .getField("status_bar_height");
                int resourceDimenId = Integer.parseInt(statusbarField.get(dimenInstance).toString());
                statusBarHeight = resources.getDimensionPixelSize(resourceDimenId);
            }
        } catch (Exception e) {
            Logger2.logException("KwMusicUIConfig", e);
            // Any failure in either path leaves the height at -1, which getStatusBarHeight turns
            // into 0.
            statusBarHeight = -1;
        }
        Logger2.info("KwMusicUIConfig", "StatusBarHeight: " + statusBarHeight);
    }

    /**
     * Stores the context that every later refresh uses; no measuring happens here.
     */
    public static void init(Context context) {
        appContext = context;
        readDesignSize(context);
    }

    public static void setAvailableHeight(int height) {
        // Subtracts the top and bottom insets, treating null as no insets; a height of 2400 with
        // insets of 100 and 80 stores 2220.
        Rect largeDisplaySize = WindowInsetsHelper.createLeapInsets();
        if (null == largeDisplaySize) {
            largeDisplaySize = new Rect();
        }
        availableHeight = height - largeDisplaySize.top - largeDisplaySize.bottom;
    }

    public static void setAvailableWidth(int width) {
        // Same as setAvailableHeight, but subtracts the left and right insets from the width.
        Rect largeDisplaySize = WindowInsetsHelper.createLeapInsets();
        if (null == largeDisplaySize) {
            largeDisplaySize = new Rect();
        }
        availableWidth = width - largeDisplaySize.left - largeDisplaySize.right;
    }

    /**
     * Measures only once: without force, updateScreenMetrics returns at once after screenHeight
     * has been set.
     */
    public static synchronized void refresh() {
        refreshWithForce(false);
    }

    public static synchronized void refreshWithForce(boolean forceRefresh) {
        updateScreenMetrics(forceRefresh, null, null);
    }

    public static synchronized void updateScreenMetrics(boolean forceRefresh, DisplayMetrics displayMetrics, Configuration configuration) {
        int previousHeight = screenHeight;
        // screenHeight doubles as the measured-yet flag, so a cached height skips all work unless
        // forced.
        if (previousHeight != -1 && !forceRefresh)
            return;

        if (appContext != null) {
            try {
                Resources resources = null;
                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                // Caller-supplied metrics take precedence; only a null argument falls back to the
                // context's resources.
                if (displayMetrics == null) {
                    resources = appContext.getResources();
                    displayMetrics = resources.getDisplayMetrics();
                }
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                // Physical size from pixels and dpi: 1080 px at 440 xdpi and 1920 px at 440 ydpi
                // give about 2.45 and 4.36 inches, a diagonal of about 5.0.
                double x = Math.pow(screenWidth / displayMetrics.xdpi, 2);
                double y = Math.pow(screenHeight / displayMetrics.ydpi, 2);
                diagonalInches = Math.sqrt(x + y);

                // 首次测量时，宽或高与已知尺寸之一相同则采用该尺寸
                if (previousHeight == -1) {
                    // The first pair whose width or height matches wins, and both its values
                    // replace the measured ones, so a match on one axis also overwrites the other.
                    for (Pair<Integer, Integer> item : DensityUtil.INSTANCE.getScreenSizeArray()) {
                        if (item.getFirst() == screenWidth || item.getSecond() == screenHeight) {
                            screenWidth = item.getFirst();
                            screenHeight = item.getSecond();
                            break;
                        }
                    }
                }

                // The configuration is only needed for the orientation written to the log below.
                if (configuration == null) {
                    if (resources == null) {
                        resources = appContext.getResources();
                    }
                    configuration = resources.getConfiguration();
                }
                DisplayMetrics mDisplayMetration = new DisplayMetrics();

                // Density values come from the default display, not from the metrics argument, so
                // caller-supplied DisplayMetrics affect only width, height and diagonal.
                wm.getDefaultDisplay().getMetrics(mDisplayMetration);
                density = mDisplayMetration.density;
                densityDpi = mDisplayMetration.densityDpi;
                scaledDensity = mDisplayMetration.scaledDensity;

                // Height in dp scaled by 5/12: 1920 px at density 3.0 gives 9600/36, truncated to
                // 266.
                heightUnits = (int) (screenHeight * 5 / (density * 12));
                Logger2.info("KwMusicUIConfig", "screen size: widthPixels : " + screenWidth + " heightPixels: " + screenHeight + " density: " + density + ", orientation:" + configuration.orientation);
            } catch (Exception error) {
                Logger2.error("KwMusicUIConfig", "setWidthAndHeightAndDensity error:" + error.getMessage());
            }
        }
    }

    /**
     * Requests the manifest meta-data (flag 128) on a pool thread; a missing key leaves that
     * design dimension at zero.
     */
    private static void readDesignSize(final Context context) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        if (applicationInfo.metaData.containsKey("design_width")) {
                            ScreenConfig.designWidth = (Integer) applicationInfo.metaData.get("design_width");
                        }
                        if (applicationInfo.metaData.containsKey("design_height")) {
                            ScreenConfig.designHeight = (Integer) applicationInfo.metaData.get("design_height");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static int getStatusBarHeight() {
        return statusBarHeight == -1 ? 0 : statusBarHeight;
    }

    /**
     * Overrides the density fallback in getFontScale; passing -1 restores that fallback.
     */
    public static void setFontScale(float s) {
        fontScale = s;
    }
}
