/*
 * Combines a list of product groups with a list of link tags; both are write-only.
 */
package app.model3;

import java.util.List;

public final class SectionInfo {
    private List<Group> sections;
    private List<Link> tags;

    public final void setSections(List<Group> items) {
        sections = items;
    }

    public final void setTags(List<Link> tags1) {
        tags = tags1;
    }
}
