package app.model;

/**
 * Holds an int id, an int type and a reason string, each set separately with no checks.
 */
public class StatInfo {
    private int id;
    private int type;
    private String reason;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
