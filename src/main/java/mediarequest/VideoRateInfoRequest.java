/*
 * A VideoRateRequest subtype that adds nothing to the inherited long mv id.
 */
package mediarequest;

import media.VideoRateRequest;

public class VideoRateInfoRequest extends VideoRateRequest {
}
