/*
 * Holds a title and a subtitle, both read-only; the subtitle starts as an empty string while the
 * title starts null.
 */
package app.core;

public final class TextInfo extends BaseRequest {
    private String title;
    private String subtitle = "";

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
