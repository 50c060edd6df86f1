/*
 * Copyable request holding one long id with a getter and setter.
 */
package app.core;

public class IdQuery extends CopyableRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
