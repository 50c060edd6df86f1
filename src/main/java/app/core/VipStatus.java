/*
 * A final read-only view of a name, description, image URL, level and boxed expiry time; the
 * expiry can be null, while the level reads 0 by default.
 */
package app.core;

public final class VipStatus extends BaseRequest {
    private String description;
    private Long expireTime;
    private String imageUrl;
    private int level;
    private String name;

    public final String getDescription() {
        return this.description;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final int getLevel() {
        return this.level;
    }

    public final Long getExpireTime() {
        return this.expireTime;
    }

    public final String getName() {
        return this.name;
    }
}
