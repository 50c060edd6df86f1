/*
 * Turns its keyword, paging and sort into a new KeywordRequest; neither class overrides
 * getReportEvent, so both report null.
 */
package app.core;

public class KeywordQuery extends CopyableRequest {
    private String searchKeyword;

    public KeywordRequest toKeywordRequest() {
        KeywordRequest req = new KeywordRequest();
        req.setSearchKeyword(this.searchKeyword);
        copyBaseTo(req);
        return req;
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }
}
