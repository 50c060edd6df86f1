/*
 * A settable tag string, null by default, with no report event.
 */
package app.core;

public class TagRequest extends BaseRequest {
    private String tag;

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
