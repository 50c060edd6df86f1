package media;

import db.DataRequest;

/**
 * A data request that has a cache key: the API requests and the radio and video requests.
 */
public interface FmRequest extends DataRequest {
}
