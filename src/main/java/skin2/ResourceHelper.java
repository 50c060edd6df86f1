package skin2;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import skin.SkinManager;

/**
 * Skin-aware resources: a resource id of the app is looked up by its entry name (as the skin's
 * loader or provider names it, "_dark" added at night) in the applied skin's resources, and falls
 * back to the app's own value when the skin has no such entry.
 */
public final class ResourceHelper {
    private static final ResourceHelper INSTANCE = new ResourceHelper();

    private interface NameMapper {
        String name(Context context, int resId);
    }

    private Resources skinResources;
    private String skinPackage;
    private NameMapper names;

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    /** Applies a loaded skin package. */
    public void applySkin(Resources resources, String packageName, long skinId, SkinManager.SkinLoader loader, boolean buildIn) {
        set(resources, packageName, skinId, loader::getSkinResourceName, buildIn);
    }

    /** Applies the app's own (or another built-in) resources through a provider. */
    public void registerResources(Resources resources, String packageName, long skinId, SkinManager.Provider provider, boolean buildIn) {
        set(resources, packageName, skinId, provider::getResourceName, buildIn);
    }

    private synchronized void set(Resources resources, String packageName, long skinId, NameMapper names, boolean buildIn) {
        this.skinResources = resources;
        this.skinPackage = packageName;
        this.names = names;
    }

    public Resources getResources() {
        Resources res = skinResources;
        return res != null ? res : context(null).getResources();
    }

    private static Context context(Context context) {
        return context != null ? context : SkinManager.getInstance().getContext();
    }

    /** The id of the skin's entry for resId, or 0 when the skin has none. */
    private synchronized int skinIdentifier(Context context, int resId) {
        if (skinResources == null || names == null) {
            return 0;
        }
        try {
            String type = context.getResources().getResourceTypeName(resId);
            return skinResources.getIdentifier(names.name(context, resId), type, skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getColor(int resId) {
        return getColor(null, resId);
    }

    public static int getColor(Context context, int resId) {
        Context ctx = context(context);
        int id = INSTANCE.skinIdentifier(ctx, resId);
        return id != 0 ? ResourcesCompat.getColor(INSTANCE.skinResources, id, null) : ContextCompat.getColor(ctx, resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getColorStateList(null, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Context ctx = context(context);
        int id = INSTANCE.skinIdentifier(ctx, resId);
        return id != 0 ? ResourcesCompat.getColorStateList(INSTANCE.skinResources, id, null) : ContextCompat.getColorStateList(ctx, resId);
    }

    public static Drawable getDrawable(int resId) {
        return getDrawable(null, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        Context ctx = context(context);
        int id = INSTANCE.skinIdentifier(ctx, resId);
        return id != 0 ? ResourcesCompat.getDrawable(INSTANCE.skinResources, id, null) : DrawableLoader.load(ctx, resId);
    }

    /** The applied skin's assets (the app's own when no skin package is applied). */
    public static AssetManager getAssets() {
        return INSTANCE.getResources().getAssets();
    }

    public static AssetManager getAssetManager() {
        return getAssets();
    }
}
