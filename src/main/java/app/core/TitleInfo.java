/*
 * Holds a single title string, which has a getter and no setter here.
 */
package app.core;

public class TitleInfo extends BaseRequest {
    private String title;

    public String getTitle() {
        return title;
    }
}
