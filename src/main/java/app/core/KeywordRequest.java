/*
 * A settable search keyword, separate from the inherited keyword field; this is the target of
 * KeywordQuery.
 */
package app.core;

public class KeywordRequest extends BaseRequest {
    private String searchKeyword;

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
