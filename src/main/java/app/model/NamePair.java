package app.model;

/**
 * A plain holder of two strings with getters and setters; both start as null and accept null.
 */
public class NamePair {
    private String first;
    private String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return this.first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
