package app.model;

/**
 * Holds two strings that are written through setters only; both start as null.
 */
public class PairInfo {
    private String first;
    private String second;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
