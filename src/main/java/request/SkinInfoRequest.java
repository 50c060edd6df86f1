/*
 * Extends SkinInfoQuery without adding any fields or methods.
 */
package request;

import core.SkinInfoQuery;

public class SkinInfoRequest extends SkinInfoQuery {
}
