/*
 * Holds a category id and name; only the id can be read back.
 */
package app.model3;

public final class Category {
    private int id;
    private String name;

    public final int getId() {
        return id;
    }

    public final void setId(int i) {
        id = i;
    }

    public final void setName(String str) {
        name = str;
    }
}
