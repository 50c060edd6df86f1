/*
 * Declares nothing itself; all of its fields come from AlbumListRequest.
 */
package app.model4;

import audiobook.AlbumListRequest;

public class ListItem extends AlbumListRequest {
}
