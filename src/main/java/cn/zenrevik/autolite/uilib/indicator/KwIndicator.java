package cn.zenrevik.autolite.uilib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.skin3.Skinnable;
import app.tabs.ViewPagerTabHelper;

/**
 * Holds a tab strip (the navigator) and keeps it in step with a ViewPager: the strip is built
 * from the pager's adapter and told of every page scroll and selection. When the skin or the
 * day/night mode changes, its tabs take their colours again.
 */
public class KwIndicator extends FrameLayout implements Skinnable {
    private ViewPagerTabHelper navigator;
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageListener;

    public KwIndicator(Context context) {
        super(context);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(ViewPagerTabHelper navigator) {
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.release();
        }
        this.navigator = navigator;
        removeAllViews();
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setTabStrip(ViewPagerTabHelper navigator) {
        setNavigator(navigator);
    }

    /** Builds the tabs from the pager's adapter and follows its pages from now on. */
    public void bindViewPager(ViewPager viewPager) {
        if (navigator == null || viewPager == null) {
            return;
        }
        final ViewPagerTabHelper helper = navigator;
        helper.bindViewPager(viewPager);
        helper.prepare();
        helper.onPageSelected(viewPager.getCurrentItem());
        if (boundPager != null && pageListener != null) {
            boundPager.removeOnPageChangeListener(pageListener);
        }
        boundPager = viewPager;
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                helper.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                helper.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                helper.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void applySkin() {
        release();
    }

    public void release() {
        if (navigator != null) {
            navigator.release();
        }
    }
}
