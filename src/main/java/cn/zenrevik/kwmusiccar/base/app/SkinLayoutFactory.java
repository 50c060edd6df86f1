/*
 * Serves as the LayoutInflater factory: it creates each view through a SkinViewCreator made on
 * first use, and records every Skinnable result as a weak reference. Before creating a view it
 * picks a context. When the parent carries the system-resource tag, or the incoming context is
 * already a ThemedContextWrapper, it wraps SkinResources' system Resources in a
 * ThemedContextWrapper. Otherwise it takes the last non-null context returned by the SkinManager's
 * hooks. applySkin later walks the recorded references on the main thread, re-skinning live views
 * and dropping cleared ones.
 */
package cn.zenrevik.kwmusiccar.base.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.kwmusiccar.skin.R;

import app.skin3.Skinnable;
import app.ui.inflate.ThemedContextWrapper;
import skin.SkinManager;
import app.skin.widget.SkinResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inflater factory that builds every view and keeps weak references to the ones that are
 * Skinnable, so applySkin can re-skin them later without holding them in memory.
 */
public class SkinLayoutFactory implements LayoutInflater.Factory2 {
    /**
     * Weak references let inflated views be garbage-collected; cleared entries are removed lazily
     * by purgeDeadViews and applySkinToViews.
     */
    private final List<WeakReference<Skinnable>> skinViews = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The context given at creation, which is handed to every ContextHook in place of the per-call
     * context.
     */
    private final Context context;
    private SkinViewCreator viewCreator;

    private SkinLayoutFactory(Context context) {
        this.context = context;
    }

    private void purgeDeadViews() {
        // The list is swept only once it holds 1000 or more entries, so most inflations skip the
        // scan. If most of those views are still alive, the list stays at or above 1000 and is
        // rescanned on every later addition.
        if (skinViews.size() < 1000) {
            return;
        }

        Iterator<WeakReference<Skinnable>> iterator = skinViews.iterator();
        while (iterator.hasNext()) {
            WeakReference<Skinnable> skinViewRef = iterator.next();
            if (skinViewRef == null || (skinViewRef.get() == null)) {
                iterator.remove();
            }
        }

    }

    /**
     * Touches views, so it is only run on the main thread via applySkin. An exception thrown
     * partway ends the pass silently, and the remaining entries are not visited.
     */
    private void applySkinToViews() {
        try {
            if (skinViews.isEmpty()) {
                return;
            }
            Iterator<WeakReference<Skinnable>> iterator = skinViews.iterator();
            while (iterator.hasNext()) {
                WeakReference<Skinnable> skinViewRef = iterator.next();
                if (skinViewRef != null && skinViewRef.get() != null) {
                    skinViewRef.get().applySkin();
                } else {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void applySkin() {
        Runnable task = this::applySkinToViews;
        // Runs inline when already on the main looper's thread; otherwise it posts to mainHandler,
        // so the call returns before any view is re-skinned.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public View createView(View parent, final String name, Context context, AttributeSet attrs) {
        boolean useSystemResource = false;
        if (viewCreator == null) {
            viewCreator = new SkinViewCreator();
        }
        // With a null parent, as for the root of a layout, the system-resource path is never
        // taken, even when the context is a ThemedContextWrapper.
        if (parent != null) {
            String parentText = String.valueOf(parent);
            String parentClass = parent.getClass().getName();
            Object tag = parent.getTag(R.id.use_system_resource);

            Log.d("SkinCompatDelegate", "check useSystemResource parent " + parentText + " " + parentClass + " name " + name +" " + tag);
            // The tag is set below on each view built with system resources, so children inflated
            // under such a view take the same path.
            useSystemResource = Boolean.TRUE.equals(tag) || context instanceof ThemedContextWrapper;
            if (useSystemResource) {
                Log.d("SkinCompatDelegate", "useSystemResource = true name " + name +" "+context);
            }
        }
        if (useSystemResource) {
            Log.d("SkinCompatDelegate", "createView");
            Resources systemResource = SkinResources.getSystemResources();
            // If SkinResources returns no system Resources, it logs the current stack and falls
            // through to the normal hook path.
            if ( systemResource != null) {
                ThemedContextWrapper themedContextWrapper = new ThemedContextWrapper(context, systemResource);
                View handleBuildInView = viewCreator.createView(parent, name, themedContextWrapper, attrs);
                handleBuildInView.setTag(R.id.use_system_resource, true);
                Log.d("SkinCompatDelegate", "useSystemResource name " + name +" systemResource " + systemResource + " " + handleBuildInView);
                return handleBuildInView;
            }else {
                Log.d("SkinCompatDelegate", "useSystemResource name " + name +" " + Log.getStackTraceString(new Throwable()));
            }
        }
        // Hooks are asked in order. A later non-null result overrides an earlier one, and a null
        // result leaves the context as it was.
        for (ContextHook hook : SkinManager.getInstance().getContextHooks()) {
            Context hookContext = hook.wrapContext(this.context,parent,attrs);
            if (hookContext != null) {
                context = hookContext;
            }
        }
        return viewCreator.createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, final String name, Context context, AttributeSet attrs) {
        final View skinView = createView(parent, name, context, attrs);
        // A null view is passed straight through, which lets the inflater fall back to creating
        // the view itself.
        if (skinView == null) {
            return null;
        }
        if (skinView instanceof Skinnable) {
            // Only Skinnable views are tracked, and the purge check runs after each addition.
            skinViews.add(new WeakReference<>((Skinnable) skinView));
            purgeDeadViews();
        }
        return skinView;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Parentless overload with the same tracking as the one above.
        final View skinView = createView(null, name, context, attrs);
        if (skinView == null) {
            return null;
        }

        if (skinView instanceof Skinnable) {
            skinViews.add(new WeakReference<>((Skinnable) skinView));
            purgeDeadViews();
        }

        return skinView;
    }

    /**
     * Each call returns a new factory with its own empty list of tracked views.
     */
    public static SkinLayoutFactory create(Context context) {
        return new SkinLayoutFactory(context);
    }
}
