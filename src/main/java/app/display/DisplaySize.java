/*
 * Immutable pair of pixel width and height with value equality, returned by WindowInsetsHelper as
 * the viewport size.
 */
package app.display;

public final class DisplaySize {
    private final int width;
    private final int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplaySize)) {
            return false;
        }
        DisplaySize other = (DisplaySize) obj;
        if (this.width != other.width) {
            return false;
        }
        return this.height == other.height;
    }

    @Override
    public int hashCode() {
        DisplaySize displaySize = this;
        // Combines the two fields as width*31+height, so 1080x1920 hashes to 33480+1920=35400;
        // equal sizes always hash alike because equals compares the same two fields.
        return (displaySize.width * 31) + displaySize.height;
    }

    @Override
    public String toString() {
        DisplaySize displaySize = this;
        return "{ width = " + displaySize.width + ", height = " + displaySize.height + " }";
    }
}
