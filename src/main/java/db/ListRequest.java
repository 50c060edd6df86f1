/*
 * A DataRequest without fields, told apart from other requests by its class.
 */
package db;

import db.DataRequest;

public class ListRequest implements DataRequest {
}
