/*
 * Holds a name and an action code; getAction maps 1 to "ADD", 2 to "DEL", and anything else to an
 * empty string.
 */
package app.core;

public class ActionInfo extends BaseRequest {
    private String name;
    private int action;

    public String getName() {
        return name;
    }

    public String getAction() {
        if (action == 1) {
            return "ADD";
        } else if (action == 2) {
            return "DEL";
        } else {
            return "";
        }
    }
}
