/*
 * A DataRequest with no fields, distinguished from other requests by its class.
 */
package db;

import db.DataRequest;

public class FmByLocationRequest implements DataRequest {
}
