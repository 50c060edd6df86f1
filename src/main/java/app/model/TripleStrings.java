package app.model;

/**
 * Holds three strings, each written by its own setter and starting as null; no getters are
 * declared.
 */
public final class TripleStrings {
    private String first;
    private String second;
    private String third;

    public final void setFirst(String _first) {
        first = _first;
    }

    public final void setSecond(String _second) {
        second = _second;
    }

    public final void setThird(String _third) {
        third = _third;
    }
}
