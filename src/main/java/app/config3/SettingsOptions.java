/*
 * Holds one settings entry's path, name, title, summary and enabled, visible and cached flags,
 * filled in through the nested SettingsBuilder. Each builder setter stores its value and returns
 * the builder so calls chain, and build copies every builder field into a new SettingsOptions.
 * Fields the builder never set stay null for strings and false for flags.
 */
package app.config3;

public class SettingsOptions {
    private String path;

    private String name;

    private String title;

    private String summary;

    private boolean enabled;
    private boolean visible;

    private  boolean cached;

    /**
     * Only reachable through SettingsBuilder.build. The fields are Strings and primitives, so
     * later builder changes don't alter an object already built.
     */
    private SettingsOptions(SettingsBuilder builder) {
        this.enabled = builder.enabled;
        this.title = builder.title;
        this.name = builder.name;
        this.path = builder.path;
        this.visible = builder.visible;
        this.summary = builder.summary;
        this.cached = builder.cached;
    }

    public static class SettingsBuilder {
        private boolean enabled;
        private String title;
        private String name;
        private String path;

        private boolean visible;

        private String summary;

        private boolean cached;

        /**
         * Can be called more than once; each call makes a separate SettingsOptions from the
         * builder's values at that moment.
         */
        public SettingsOptions build() {
            return new SettingsOptions(this);
        }

        public SettingsBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SettingsBuilder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public SettingsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SettingsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SettingsBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public SettingsBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }

    public boolean isCached() {
        return cached;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }


}
