/*
 * Holds a titled group of products with a count; the count is boxed, so it stays null until set.
 */
package app.model3;

import java.util.List;

public final class Group {
    private String title;
    private List<Product> items;
    private Integer count;

    public final void setCount(Integer integer) {
        count = integer;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setItems(List<Product> items1) {
        items = items1;
    }
}
