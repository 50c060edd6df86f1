/*
 * Contract for recording a search's source and keyword, and the auto-search switch.
 */
package app.charge;

import cn.zenrevik.base.log.SearchFrom;

public interface SearchReporter {
    void reportSearch(String keyword, SearchFrom searchFrom);

    void setKeyword(String keyword);

    void setSearchEnabled(boolean enable);
}
