/*
 * A data request of the FmRequest kind that carries a single category id.
 */
package media;


public class CategoryNewsRequest implements FmRequest {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }
}
