/*
 * Declares no members; all of its state is inherited from XiangsiAlbumInfo.
 */
package app.model4;

import evbevik.XiangsiAlbumInfo;

public class PagedItem extends XiangsiAlbumInfo {
}
