/*
 * Declares no members of its own beyond those inherited from CategoryFilterQuery.
 */
package app.model4;

import audiobook.CategoryFilterQuery;

public class SortedItem extends CategoryFilterQuery {
}
