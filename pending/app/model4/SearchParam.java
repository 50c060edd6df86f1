package app.model4;

import app.core.BaseRequest;

public class SearchParam extends BaseRequest {
    private int searchType;
    private long id;

    public int getSearchType() {
        return searchType;
    }

    public long getId() {
        return id;
    }
}
