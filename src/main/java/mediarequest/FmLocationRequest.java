/*
 * A LocationIdRequest subtype that adds nothing to the inherited location id.
 */
package mediarequest;

import media.LocationIdRequest;

public class FmLocationRequest extends LocationIdRequest {
}
