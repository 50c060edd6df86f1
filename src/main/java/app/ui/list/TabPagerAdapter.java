/*
 * Pager adapter over a caller-supplied list of BaseFragment pages, with only the current tab
 * resumed. getCount and getItem treat a null list as zero pages. FragmentPagerAdapter detaches
 * pages that leave the window rather than destroying them, so the fragments live as long as the
 * adapter.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.autolite.ui.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    /**
     * Keys take the form "pos" + position, for example "pos2" for the third page, as built in
     * instantiateItem.
     */
    protected Map<String, Bundle> savedStates = new HashMap<>();

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        BaseFragment fragment = (BaseFragment) object;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = fragments.get(position);
        String key = ("pos" + position);
        Bundle saved = savedStates.get(key);
        // The superclass reuses a fragment already registered for this position and calls getItem
        // only when none exists.
        return super.instantiateItem(container, position);
    }
}
