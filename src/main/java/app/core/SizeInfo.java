/*
 * Holds an int width and height, both read-only here.
 */
package app.core;

public class SizeInfo extends BaseRequest {
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
