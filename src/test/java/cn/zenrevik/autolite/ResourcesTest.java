package cn.zenrevik.autolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter2;

/** The resources that aapt built load under Robolectric, with the first commit's numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void builtResourcesLoadWithPinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0f001d, R.string.app_name);
        assertEquals("车载音乐", context.getString(R.string.app_name));
    }

    /**
     * Literal layout ids resolve to the layouts the R tables name: the playing list inflates its
     * song row (0x7f0b0094) and footer (0x7f0b00a4) by number, and finds the views it binds there.
     */
    @Test
    public void literalLayoutIdsInflateTheirViews() {
        Context context = RuntimeEnvironment.getApplication();
        PlayingListAdapter2 adapter = new PlayingListAdapter2(context);
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder song = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.setShowFooter(true);
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertNotNull(((PlayingListAdapter2.SongViewHolder) song).getBarsView());
        assertNotNull(((PlayingListAdapter2.FooterViewHolder) footer).getFooterText());
    }
}
