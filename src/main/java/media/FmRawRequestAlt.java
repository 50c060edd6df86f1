/*
 * A second FmRequest with no members, separate in type from FmRawRequest.
 */
package media;


public class FmRawRequestAlt implements FmRequest {
}
