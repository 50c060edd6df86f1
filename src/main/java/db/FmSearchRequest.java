/*
 * A request type that adds nothing to SearchFmRequest and differs only by class.
 */
package db;

import fm.SearchFmRequest;

public class FmSearchRequest extends SearchFmRequest {
}
