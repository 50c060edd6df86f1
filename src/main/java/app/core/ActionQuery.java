/*
 * Copyable request with a settable name and action code; getAction maps 1 to "add", 2 to "delete",
 * and any other value, including the default 0, to an empty string.
 */
package app.core;

public class ActionQuery extends CopyableRequest {
    private String name;
    private int action;

    public String getName() {
        return name;
    }

    public String getAction() {
        if (action == 1) {
            return "add";
        } else if (action == 2) {
            return "delete";
        } else {
            return "";
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
