package cn.zenrevik.autolite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt built load under Robolectric, with the first commit's numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void builtResourcesLoadWithPinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0f001d, R.string.app_name);
        assertEquals("车载音乐", context.getString(R.string.app_name));
    }
}
