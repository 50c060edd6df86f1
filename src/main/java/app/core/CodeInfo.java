/*
 * Holds a single code string, which has a getter and no setter here.
 */
package app.core;

public class CodeInfo extends BaseRequest {
    private String code;

    public String getCode() {
        return code;
    }
}
