/*
 * Receives tab rectangle updates plus three page callbacks whose parameters mirror
 * ViewPager.OnPageChangeListener.
 */
package app.tabs;

import java.util.List;

public interface TabPageListener {
    void    onTabRectsChanged(List<TabBounds> rects);

    void    onPageScrollStateChanged(final int state);

    void    onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels);

    void    onPageSelected(final int position);
}
