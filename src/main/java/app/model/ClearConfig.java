package app.model;

/**
 * The server's clear-cache setting: which caches to clear, applied only when its priority is
 * above the one applied before.
 */
public class ClearConfig {
    private int priority = -1;
    private String cacheTypes = "";

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCacheTypes() {
        return cacheTypes;
    }

    public void setCacheTypes(String cacheTypes) {
        this.cacheTypes = cacheTypes;
    }
}
