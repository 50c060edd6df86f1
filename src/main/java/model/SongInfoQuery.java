/*
 * A base request that adds no fields or methods of its own.
 */
package model;

import app.core.BaseRequest;

public class SongInfoQuery extends BaseRequest {
}
