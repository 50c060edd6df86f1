/*
 * Declares no members of its own beyond those inherited from SourceUrlQuery.
 */
package app.model4;

import audiobook.SourceUrlQuery;

public class ArtistItem extends SourceUrlQuery {
}
