/*
 * Process-wide search settings held in one eagerly created instance: a source tag, an auto-search
 * flag and a search origin, which callers set and read.
 */
package app.search.config;

import cn.zenrevik.base.log.SearchFrom;

import app.log.SearchSource;

public class SearchConfig {

    private static SearchConfig instance = new SearchConfig();

    public static SearchConfig getInstance() {
        return instance;
    }

    /**
     * There is no setter, so getVersion always returns 1.0.
     */
    private String version = "1.0";

    private String sourceTag;

    private boolean autoSearch;//自动搜索

    /**
     * Defaults to active until setSearchFrom replaces it.
     */
    private SearchFrom searchFrom = SearchFrom.active;

    private SearchConfig() {
    }

    public String getVersion() {
        return version;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Returns null unconditionally.
     */
    public SearchSource getSearchSource() {
        return null;
    }

    public SearchFrom getSearchFrom() {
        return searchFrom;
    }

    public boolean isAutoSearch() {
        return autoSearch;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSearchFrom(SearchFrom searchFrom) {
        this.searchFrom = searchFrom;
    }
}
