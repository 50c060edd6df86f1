package skin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.skin2.SkinResourceProvider;
import cn.zenrevik.kwmusiccar.base.app.ContextHook;
import cn.zenrevik.kwmusiccar.base.app.ViewCreator;
import logging.Logger2;

/**
 * The skin engine: loads a skin package through the skin loader (or the app's own resources for
 * the default skin), keeps the day/night state, and tells the observers when either changes.
 * Resources are then looked up through {@link skin2.ResourceHelper}.
 */
public class SkinManager extends SkinObservable {
    private static final String TAG = "SkinManager";
    private static volatile SkinManager sInstance;
    private static boolean sCheckVectorThread = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    private final List<ViewCreator> viewCreators = new ArrayList<>();
    private Context context;
    private SkinLoader skinLoader;
    private volatile boolean nightMode;
    private boolean loadedNightMode;
    private String loadedSkinKey;
    private boolean inflating = true;

    /** A skin source: loads a skin package and maps an app resource to its entry name there. */
    public interface SkinLoader {
        long loadSkinInBackground(Context context, long skinId, String serialNumber, int gender);

        int getSkinType();

        Drawable getDrawable(Context context, int resId);

        ColorStateList getColorStateList(Context context, int resId);

        ColorStateList getTintColorStateList(Context context, int resId);

        String getSkinResourceName(Context context, int resId);
    }

    /** A built-in resource source: registers resources for a mode and names their entries. */
    public interface Provider {
        int getType();

        ColorStateList getColorStateList(Context context, int resId);

        Drawable getDrawable(Context context, int resId);

        ColorStateList getDarkColorStateList(Context context, int resId);

        long loadResource(Context context, long nativePtr, String path, int type);

        String getResourceName(Context context, int id);
    }

    public interface LoadListener {
        void onStart();

        void onSuccess();

        void onFailed(String error);
    }

    public interface SkinCallback extends LoadListener {
    }

    /** A load listener for a skin the user chose; the start of the load is of no interest. */
    public interface SkinUseListener extends LoadListener {
        @Override
        default void onStart() {
        }
    }

    public static final class Builder {
        private final List<ViewCreator> creators = new ArrayList<>();

        public Builder add(ViewCreator creator) {
            creators.add(creator);
            return this;
        }

        /** Installs the view creators; checkVectorThread switches the vector-drawable thread check. */
        public SkinManager commit(boolean checkVectorThread) {
            sCheckVectorThread = checkVectorThread;
            SkinManager manager = getInstance();
            manager.viewCreators.clear();
            manager.viewCreators.addAll(creators);
            return manager;
        }
    }

    public static SkinManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinManager();
                }
            }
        }
        return sInstance;
    }

    public static SkinManager instance() {
        return getInstance();
    }

    /** Binds the engine to the application and puts its own resources in place. */
    public static SkinManager init(Application application) {
        SkinManager manager = getInstance();
        manager.context = application.getApplicationContext();
        new SkinResourceProvider().loadResource(manager.context, 0L, "", 0);
        return manager;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static boolean shouldCheckVectorThread() {
        return sCheckVectorThread;
    }

    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                Logger2.error(TAG, "no application context: " + e);
            }
        }
        return context;
    }

    public void setSkinLoader(SkinLoader loader) {
        this.skinLoader = loader;
    }

    public List<ViewCreator> getViewCreators() {
        return viewCreators;
    }

    public List<ContextHook> getContextHooks() {
        List<ContextHook> hooks = new ArrayList<>();
        for (ViewCreator creator : viewCreators) {
            if (creator instanceof ContextHook) {
                hooks.add((ContextHook) creator);
            }
        }
        return hooks;
    }

    /**
     * Loads a skin in the background: id 0 (the default skin) or no loader means the app's own
     * resources. The listener hears of the result on the main thread.
     */
    public void load(final long skinId, final String serialNumber, final int version, final boolean isDark,
                     final int usageType, final LoadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        final Context ctx = getContext();
        loadExecutor.execute(() -> {
            boolean previousNight = nightMode;
            nightMode = isDark;
            long result;
            try {
                if (skinId <= 0 || skinLoader == null) {
                    result = new SkinResourceProvider().loadResource(ctx, skinId, "", usageType);
                } else {
                    result = skinLoader.loadSkinInBackground(ctx, skinId, serialNumber, version);
                }
            } catch (RuntimeException e) {
                Logger2.error(TAG, "load skin " + skinId + " failed: " + e);
                result = -1;
            }
            final boolean ok = result != -1;
            if (!ok) {
                nightMode = previousNight;
            }
            mainHandler.post(() -> {
                if (ok) {
                    loadedSkinKey = skinId + "_" + version;
                    loadedNightMode = isDark;
                    notifyUpdateSkin(null);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onFailed("skin " + serialNumber + " (" + skinId + ") could not be loaded");
                }
            });
        });
    }

    /** Falls back to the app's own resources in the given mode, with no skin loaded. */
    public void applyCustomMode(boolean isDark) {
        nightMode = isDark;
        loadedNightMode = isDark;
        loadedSkinKey = null;
        new SkinResourceProvider().loadResource(getContext(), 0L, "", 0);
        notifyUpdateSkin(null);
    }

    public void setNightMode(boolean enabled) {
        nightMode = enabled;
        loadedNightMode = enabled;
        notifyUpdateSkin(null);
    }

    public boolean isDarkMode() {
        return nightMode;
    }

    public boolean isDarkTheme() {
        return nightMode;
    }

    public boolean isLoadedNightMode() {
        return loadedNightMode;
    }

    public String getLoadedSkinKey() {
        return loadedSkinKey;
    }

    public void setInflating(boolean inflating) {
        this.inflating = inflating;
    }

    public void addListener(SkinObserver observer) {
        addObserver(observer);
    }

    public void removeListener(SkinObserver observer) {
        removeObserver(observer);
    }

    public void addStateListener(SkinObserver observer) {
        addObserver(observer);
    }

    /** The package name of a skin package file, or null when it is not one. */
    public String getPackageName(String path) {
        PackageInfo info = getContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    /** The resources of a skin package file, or null when it can't be read. */
    public Resources loadResources(String path) {
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        try {
            return pm.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "loadResources " + path + ": " + e);
            return null;
        }
    }
}
