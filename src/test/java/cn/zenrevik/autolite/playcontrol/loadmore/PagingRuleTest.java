package cn.zenrevik.autolite.playcontrol.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.facade.KwApiV2;
import api.facade.StandInApp;
import app.model.ResponseResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import loadmore.LoadMoreController;

/**
 * The paging the lists rest on: pages are counted from 0 and sized by the request; a chart's page
 * counts once however often it is loaded and the chart ends at its total; a search list ends at its
 * first empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingRuleTest {

    @Test
    public void aSecondPageFollowsTheFirst() throws Exception {
        StandInApp.start();
        ResponseResult<KwList<Music>> page = StandInApp.await(cb -> KwApiV2.fetchMusicBySongListId(501, 1, 3, FetchSongLitMusicType.Filter, cb));
        List<String> names = new ArrayList<>();
        for (Music music : page.getData().getList()) {
            names.add(music.name);
        }
        assertEquals(List.of("Signal Dream", "Road Run", "River Fire"), names);
        assertEquals(8, page.getData().getTotal());
    }

    @Test
    public void aChartEndsAtItsTotalAndCountsEachPageOnce() {
        RankingLoader chart = new RankingLoader();
        chart.setPageSize(3);
        chart.setTotalCount(8);
        chart.recordPage(0, 3);
        chart.recordPage(0, 3);
        assertEquals(3, chart.getLoadedCount());
        chart.recordPage(1, 3);
        assertTrue(chart.hasMore());
        chart.recordPage(2, 2);
        assertEquals(8, chart.getLoadedCount());
        assertFalse(chart.hasMore());
    }

    @Test
    public void aSearchListLoadsUntilAnEmptyPage() {
        LoadMoreController results = new LoadMoreController();
        results.recordPage(0, 30);
        results.recordPage(1, 2);
        assertTrue(results.hasMore());
        results.recordPage(2, 0);
        assertFalse(results.hasMore());
    }
}
