/*
 * Declares nothing itself; all of its state comes from MusicDetailRequest.
 */
package app.model4;

import audiobook.MusicDetailRequest;

public class NamedItem extends MusicDetailRequest {
}
