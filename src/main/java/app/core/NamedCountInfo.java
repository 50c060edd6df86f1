/*
 * Holds a name and a boxed count, which are set-only here.
 */
package app.core;

public class NamedCountInfo extends BaseRequest {
    private String name;
    private Integer count;

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
