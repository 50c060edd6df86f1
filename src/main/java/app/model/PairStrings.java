package app.model;

/**
 * Holds two strings written through setters; the explicit no-argument constructor leaves both
 * null.
 */
public class PairStrings {
    private String first;

    private String second;

    public PairStrings() {

    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

}
