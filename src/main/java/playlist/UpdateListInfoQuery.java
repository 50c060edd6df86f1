/*
 * Adds nothing to UpdateListQuery; it inherits that class's pid, op and song ids.
 */
package playlist;

public class UpdateListInfoQuery extends UpdateListQuery {
}
