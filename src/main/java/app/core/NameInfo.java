/*
 * Holds a single name string, which has a getter and no setter here.
 */
package app.core;

public class NameInfo extends BaseRequest {
    private String name;

    public String getName() {
        return name;
    }
}
