/*
 * A DataRequest with no fields, told apart from other requests by its class.
 */
package db;

import db.DataRequest;

public class ActionRequest implements DataRequest {
}
