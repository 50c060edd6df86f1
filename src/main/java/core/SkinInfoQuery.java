/*
 * A skin request type that adds no fields to SkinRequest.
 */
package core;

public class SkinInfoQuery extends SkinRequest {
}
