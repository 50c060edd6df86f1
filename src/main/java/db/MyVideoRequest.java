/*
 * A DataRequest with no fields, identified by its class alone.
 */
package db;

import db.DataRequest;

public class MyVideoRequest implements DataRequest {
}
