package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.display2.QualityUtils;
import app.guard.EmptyActivityGuard;
import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.LoginActivity;
import cn.zenrevik.autolite.ui.MainActivity;
import app.ui.list.QualityAdapter2;
import app.ui.list.QualityViewHolder;
import cn.zenrevik.base.bean.MusicQuality;

/** Job 7: the play quality chosen on the quality settings screen, as a free user who is not signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class QualityJobTest {

    @Test
    public void aVipQualityIsRefusedWithTheSignInPromptAndTheFreeQualityStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process has no sign-in screen up (the flag is static and outlives an earlier test).
        EmptyActivityGuard.INSTANCE.setShowing(false);
        AppHost.start();
        AppHost.agree();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntil(1500, () -> false);
        NavControllerProxy.navigateTo(QualitySettingFragment.class, null, null);
        assertTrue(AppHost.runUntil(3000, () -> NavControllerProxy.findFragment(QualitySettingFragment.class) != null));
        RecyclerView qualities = NavControllerProxy.findFragment(QualitySettingFragment.class).requireView().findViewById(R.id.rv_quality);
        closeSignIn(app);
        int free = QualityUtils.INSTANCE.getCurrentQuality();
        assertFalse(MusicQuality.values()[free].isVipQuality());
        clickQuality(qualities, MusicQuality.LOSSLESS);
        AppHost.runUntil(500, () -> false);
        assertEquals(free, QualityUtils.INSTANCE.getCurrentQuality());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), prompt.getComponent().getClassName());
        // The row of the quality in use shows its mark, and the mark has a picture.
        QualityViewHolder chosen = row(qualities, MusicQuality.values()[free]);
        assertEquals(View.VISIBLE, chosen.getVipIcon().getVisibility());
        Drawable mark = chosen.getVipIcon().getDrawable();
        assertTrue(mark != null && mark.getIntrinsicWidth() > 0 && mark.getIntrinsicHeight() > 0);
    }

    /** Taps the row of the quality, as the list binds it. */
    static void clickQuality(RecyclerView list, MusicQuality quality) {
        row(list, quality).itemView.performClick();
    }

    /** The row of the quality, as the list binds it. */
    private static QualityViewHolder row(RecyclerView list, MusicQuality quality) {
        QualityAdapter2 adapter = (QualityAdapter2) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getBitrate() == quality.ordinal()) {
                QualityViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                return row;
            }
        }
        throw new AssertionError("no item for " + quality);
    }

    /** The user closes each sign-in screen the app opened (at start, with sign-in required to play). */
    private static void closeSignIn(Application app) {
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(opened.getComponent().getClassName())) {
                Robolectric.buildActivity(LoginActivity.class, opened).setup().pause().stop().destroy();
            }
        }
    }
}
