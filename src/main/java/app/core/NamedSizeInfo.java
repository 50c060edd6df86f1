/*
 * Extends YoungModeClassifyQuery with a boxed size and a name, both set-only.
 */
package app.core;

import query.YoungModeClassifyQuery;

public class NamedSizeInfo extends YoungModeClassifyQuery {
    private Integer size;
    private String name;

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
}
