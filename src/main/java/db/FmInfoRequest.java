/*
 * A DataRequest holding one string key, read back through getKey.
 */
package db;

import db.DataRequest;

public class FmInfoRequest implements DataRequest {
    private String key;

    public String getKey() {
        return key;
    }
}
