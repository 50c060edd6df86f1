package app.model;

/**
 * One server setting: its key, the state and value to apply, and its type (1: the server's value
 * replaces the local one).
 */
public class SettingItem {
    private String key = "";
    private int status = -1;
    private int value = -1;
    private int type = -1;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
