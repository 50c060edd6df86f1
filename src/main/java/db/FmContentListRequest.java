/*
 * A DataRequest without fields of its own, identified by its class alone.
 */
package db;

import db.DataRequest;

public class FmContentListRequest implements DataRequest {
}
