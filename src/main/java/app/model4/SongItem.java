/*
 * Declares nothing itself; all of its fields come from SongUrlRequest.
 */
package app.model4;

import audiobook.SongUrlRequest;

public class SongItem extends SongUrlRequest {
}
