/*
 * A DetailPathQuery subtype that adds nothing to the inherited path string.
 */
package mediarequest;

import media.DetailPathQuery;

public class DetailPathRequest extends DetailPathQuery {
}
