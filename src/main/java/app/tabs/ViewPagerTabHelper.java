/*
 * Links tabs to a ViewPager: prepare and release bracket its use, bindViewPager attaches the
 * pager, and the page callbacks take the pager's scroll events.
 */
package app.tabs;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerTabHelper {
    void    prepare();
    void    release();

    void    bindViewPager(final ViewPager viewPager);

    void    refresh();

    void    setTabSelectListener(final TabSelectListener listener);

    void    onPageScrollStateChanged(final int state);

    void    onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels);

    void    onPageSelected(final int position);
}
