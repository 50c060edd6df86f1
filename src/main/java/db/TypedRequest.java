/*
 * A DataRequest holding a type string, plus DEFAULT_TYPE as the constant "default".
 */
package db;

public class TypedRequest implements DataRequest {
    public static final String DEFAULT_TYPE = "default";

    private String type;

    public String getType() {
        return type;
    }
}
