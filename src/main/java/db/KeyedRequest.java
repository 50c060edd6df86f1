/*
 * A DataRequest with no fields of its own, distinguished by its class.
 */
package db;

import db.DataRequest;

public class KeyedRequest implements DataRequest {
}
