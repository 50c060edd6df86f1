/*
 * Writes search settings into the shared SearchConfig: the search source, the keyword as the
 * source tag, and the auto-search flag.
 */
package app.charge;

import logging.Logger2;
import app.search.config.SearchConfig;

import cn.zenrevik.base.log.SearchFrom;

public class SearchStatsReporter implements SearchReporter{
    @Override
    public void reportSearch(String keyword, SearchFrom searchFrom) {
            // A null source is logged as an error and leaves the config unchanged.
            if (searchFrom == null) {
                Logger2.error("KwDataStatisticsApi", "setSearchKeyword searchFrom null");
                return;
            }
        SearchConfig.getInstance().setSearchFrom(searchFrom);
    }

    @Override
    public void setKeyword(String keyword) {
        SearchConfig.getInstance().setSourceTag(keyword);
    }

    @Override
    public void setSearchEnabled(boolean enable) {
        SearchConfig.getInstance().setAutoSearch(enable);
    }
}
