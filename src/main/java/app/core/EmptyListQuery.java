/*
 * createEmpty returns a new PlainQuery after passing it through copyBaseTo.
 */
package app.core;

public class EmptyListQuery extends CopyableRequest {
    public PlainQuery createEmpty() {
        PlainQuery query = new PlainQuery();
        copyBaseTo(query);
        return query;
    }
}
