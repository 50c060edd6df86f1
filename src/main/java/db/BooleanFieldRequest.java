/*
 * A DataRequest holding one string key, exposed through getKey.
 */
package db;

import db.DataRequest;

public class BooleanFieldRequest implements DataRequest {
    private String key;

    public String getKey() {
        return key;
    }
}
