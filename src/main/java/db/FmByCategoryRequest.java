/*
 * A DataRequest with no fields of its own, identified by its class.
 */
package db;

import db.DataRequest;

public class FmByCategoryRequest implements DataRequest {
}
