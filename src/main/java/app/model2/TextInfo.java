/*
 * Mutable holder for a title, subtitle and description, each written by its own setter with no
 * validation.
 */
package app.model2;

public class TextInfo {
    private String title;
    private String subtitle;
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
