package app.model;

/**
 * Holds three int values. Only current has a getter, and no setter checks that the values stay in
 * any range.
 */
public final class ProgressInfo {
    private int current;
    private int total;
    private int buffered;

    public final int getCurrent() {
        return current;
    }

    public final void setCurrent(int _current) {
       current = _current;
    }

    public final void setTotal(int _total) {
        total = _total;
    }

    public final void setBuffered(int _buffered) {
        buffered = _buffered;
    }
}
