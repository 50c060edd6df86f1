/*
 * Pairs a display name with a URL; only the URL has a getter.
 */
package app.model3;

public final class Link {
    private String name;
    private String url;

    public final String getUrl() {
        return url;
    }

    public final void setName(String str) {
        name = str;
    }

    public final void setUrl(String url1) {
        url = url1;
    }
}
