/*
 * A DataRequest holding one long category id, exposed through getCategoryId.
 */
package db;

import db.DataRequest;

public class FmCategoryRequest implements DataRequest {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }
}
