package db;

/**
 * Anything that can be sent as a data request: the URL and parser tables dispatch on its type.
 */
public interface DataRequest extends BaseRequest {
}
