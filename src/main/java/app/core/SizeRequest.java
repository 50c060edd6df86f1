/*
 * A read-only size, 0 by default, with no report event.
 */
package app.core;

public class SizeRequest extends BaseRequest {
    private int size;

    public int getSize() {
        return this.size;
    }
}
