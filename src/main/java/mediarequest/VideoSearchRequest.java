/*
 * A DataRequest carrying a search keyword, paging numbers and further flag and key fields, each
 * read through its getter.
 */
package mediarequest;

import db.DataRequest;

public class VideoSearchRequest implements DataRequest {
    private String keyword;
    /**
     * Page number and page size are plain ints with no range checks in this class.
     */
    private int pageNo;
    private int pageSize;
    private int allFlag;
    private String key;
    private String all;

    public String getKeyword() {
        return keyword;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getAllFlag() {
        return allFlag;
    }

    public String getKey() {
        return key;
    }

    public String getAll() {
        return all;
    }
}
