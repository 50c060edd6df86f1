/*
 * Registers the skin layout inflater and starts SkinManager in day mode. It then inflates a
 * TextView through SkinLayoutFactory, with the text colour given as a colour resource, and
 * switches night mode on and off. After each switch, the factory's applySkin must recolour the
 * view: night gives the text_color_primary_dark value, and day gives text_color_primary again.
 */
package skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.skin.SkinLayoutInflater;
import cn.zenrevik.autolite.R;
import cn.zenrevik.kwmusiccar.base.app.SkinLayoutFactory;
import skin2.ResourceHelper;

/** Day/night: the skin engine switches the app's colours to their night entries and re-skins views. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void nightModeSwitchesColoursAndReskinsInflatedViews() {
        Application app = RuntimeEnvironment.getApplication();
        SkinManager.builder().add(new SkinLayoutInflater()).commit(false);
        SkinManager.init(app).setNightMode(false);
        int day = ContextCompat.getColor(app, R.color.text_color_primary);
        int night = ContextCompat.getColor(app, R.color.text_color_primary_dark);

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/text_color_primary").build();
        SkinLayoutFactory factory = SkinLayoutFactory.create(app);
        // The factory, not the platform inflater, creates the view, so the view comes back
        // Skinnable and the factory can re-skin it later.
        TextView view = (TextView) factory.onCreateView(null, "TextView", app, attrs);
        assertTrue(view instanceof app.skin3.Skinnable);
        assertEquals(day, view.getCurrentTextColor());

        SkinManager.getInstance().setNightMode(true);
        // ResourceHelper already resolves the night value right after the switch. The view itself
        // changes only when applySkin runs.
        assertEquals(night, ResourceHelper.getColor(R.color.text_color_primary));
        factory.applySkin();
        assertEquals(night, view.getCurrentTextColor());

        SkinManager.getInstance().setNightMode(false);
        factory.applySkin();
        assertEquals(day, view.getCurrentTextColor());
    }
}
