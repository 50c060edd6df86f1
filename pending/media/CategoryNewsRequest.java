package media;

import app.core.BaseRequest;

public class CategoryNewsRequest extends BaseRequest {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }
}
