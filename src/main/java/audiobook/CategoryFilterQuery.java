/*
 * Request of BaseRequest carrying a category id and a classify id, both exposed through getters
 * only.
 */
package audiobook;

import app.core.BaseRequest;

public class CategoryFilterQuery extends BaseRequest {
    private long categoryId;
    private long classifyId;

    public long getCategoryId() {
        return categoryId;
    }

    public long getClassifyId() {
        return classifyId;
    }
}
