/*
 * A DataRequest with no fields, told apart from others by its class.
 */
package db;

import db.DataRequest;

public class FmFavRequest implements DataRequest {
}
