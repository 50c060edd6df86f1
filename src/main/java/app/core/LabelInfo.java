/*
 * Holds a single label string, which has a getter and no setter here.
 */
package app.core;

public class LabelInfo extends BaseRequest {
    private String label;

    public String getLabel() {
        return label;
    }
}
