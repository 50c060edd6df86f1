/*
 * Mutable holder of a timestamp, title, subtitle, enabled flag and count, each with a getter and
 * setter, plus copy, which builds a new instance by assigning each field from this one.
 */
package app.prefs2;

public final class Preferences {

    private long timestamp;
    private String title;
    private String subtitle;
    private boolean enabled;
    private int count;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    /**
     * Strings are immutable, so sharing their references still leaves the copy independent of this
     * instance; any field added to the class must also be assigned here, or the copy keeps that
     * field's default value.
     */
    public final Preferences copy() {
        final Preferences preferences = new Preferences();
        preferences.timestamp = this.timestamp;
        preferences.title = this.title;
        preferences.subtitle = this.subtitle;
        preferences.count = this.count;
        preferences.enabled = this.enabled;
        return preferences;
    }
}
