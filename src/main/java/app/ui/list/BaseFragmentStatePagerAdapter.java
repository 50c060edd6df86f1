/*
 * Base pager adapter for fragment pages; subclasses supply each page through createFragment, and
 * only the current page is resumed. restoreState and setPrimaryItem wrap the framework calls, so
 * an exception there is logged with its message and then swallowed instead of propagating.
 */
package app.ui.list;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import logging.Logger2;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;

    public abstract Fragment createFragment(int position);

    public BaseFragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        // With this behavior only the current fragment reaches RESUMED; the other fragments stop
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when it holds no fragment for the position, so each call
        // is expected to build a new fragment.
        return createFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = null;
        Logger2.debug("KwFragmentPageAdapter", "fragment: " + fragment);
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            Logger2.error("KwFragmentPageAdapter", "restoreState exception " + e.getMessage());
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            // Only the exception message is logged, not its stack trace.
            super.setPrimaryItem(container, position, object);
        } catch (Exception e) {
            Logger2.error("KwFragmentPageAdapter", "setPrimaryItem exception " + e.getMessage());
        }
    }

}
