/*
 * Stand-in for the skin library's AppCompat delegate (the library is not served): an AppCompat
 * delegate that inflates an activity's views through the skin view creators and re-skins them,
 * and the activity when it is Skinnable, whenever the skin or the day/night mode changes.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.Map;
import java.util.WeakHashMap;

import app.skin3.Skinnable;
import cn.zenrevik.kwmusiccar.base.app.SkinLayoutFactory;
import skin.SkinManager;
import skin.SkinObserver;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, SkinAppCompatDelegateImpl> DELEGATES = new WeakHashMap<>();

    private final Activity activity;
    private SkinLayoutFactory factory;
    private final SkinObserver observer = (observable, data) -> applySkin();

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        SkinAppCompatDelegateImpl delegate = DELEGATES.get(activity);
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            DELEGATES.put(activity, delegate);
        }
        return delegate;
    }

    @Override
    public void installViewFactory() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() == null) {
            factory = SkinLayoutFactory.create(activity);
            inflater.setFactory2(factory);
            SkinManager.getInstance().addObserver(observer);
        } else {
            super.installViewFactory();
        }
    }

    private void applySkin() {
        if (factory != null) {
            factory.applySkin();
        }
        if (activity instanceof Skinnable) {
            ((Skinnable) activity).applySkin();
        }
    }

    @Override
    public void onDestroy() {
        SkinManager.getInstance().removeObserver(observer);
        super.onDestroy();
    }
}
