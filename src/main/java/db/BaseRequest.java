package db;

/**
 * Root of the requests that the parser factory dispatches on.
 */
public interface BaseRequest {
}
