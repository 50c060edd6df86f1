/*
 * An FmRequest that adds no fields or methods of its own.
 */
package media;


public class FmRawRequest implements FmRequest {
}
