/*
 * A base request carrying a single path string, read through its getter.
 */
package media;

import app.core.BaseRequest;

public class DetailPathQuery extends BaseRequest {
    private String path;

    public String getPath() {
        return path;
    }
}
