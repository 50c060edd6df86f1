/*
 * Adds title, subtitle and description strings to BaseRequest, plus three search-log aliases that
 * write into them. It is the base of the album, artist and full search requests and the type that
 * ExtendedRequest copies into, so whatever the aliases set also travels through copyExtendedTo.
 */
package app.core;

public class MetaRequest extends BaseRequest {
    private String description;
    private String subtitle;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The search log's number, count and mode travel in the title, subtitle and description.
     */
    public void setSearchNo(String searchNo) {
        setTitle(searchNo);
    }

    /**
     * Overwrites the subtitle, so whichever of setSubtitle and setSearchNumber runs last wins.
     */
    public void setSearchNumber(String searchNumber) {
        setSubtitle(searchNumber);
    }

    public void setSearchMode(String searchMode) {
        setDescription(searchMode);
    }
}
