/*
 * Adds nothing to AlbumPlayQuery; it carries only the inherited fields.
 */
package app.model4;

import audiobook.AlbumPlayQuery;

public class RankItem extends AlbumPlayQuery {
}
