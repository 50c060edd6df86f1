/*
 * Bundles six int values and one String label, each written by its own setter with no range
 * checks; no getters are declared.
 */
package app.model;

/**
 * Marked deprecated, so code that uses this class gets a compiler deprecation warning.
 */
@Deprecated
public class LegacyCounters {
    private int count;
    private int total;
    private int index;
    private String label;
    private int offset;
    private int limit;
    private int position;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
