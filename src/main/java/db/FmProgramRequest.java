/*
 * A DataRequest carrying one string key, exposed through getKey.
 */
package db;

import db.DataRequest;

public class FmProgramRequest implements DataRequest {
    private String key;

    public String getKey() {
        return key;
    }
}
