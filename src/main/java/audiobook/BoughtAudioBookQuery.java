/*
 * Request of BaseRequest carrying a paging start, held as a string, and a count, both read-only.
 */
package audiobook;

import app.core.BaseRequest;

public class BoughtAudioBookQuery extends BaseRequest {
    private String start;
    private int count;

    public String getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
