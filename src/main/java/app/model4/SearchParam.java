/*
 * A BaseRequest with a searchType and a long id, both readable through getters but never assigned
 * in this class.
 */
package app.model4;

import app.core.BaseRequest;

public class SearchParam extends BaseRequest {
    private String searchType;
    private long id;

    public String getSearchType() {
        return searchType;
    }

    public long getId() {
        return id;
    }
}
