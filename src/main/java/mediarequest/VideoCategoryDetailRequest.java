/*
 * A VideoCategoryRequest subtype that adds no fields or methods of its own.
 */
package mediarequest;

import video.VideoCategoryRequest;

public class VideoCategoryDetailRequest extends VideoCategoryRequest {
}
