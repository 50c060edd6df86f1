/*
 * Holds a product name and a boxed price; getPrice returns null until setPrice is called.
 */
package app.model3;

public final class Product {
    private String name;
    private Integer price;


    public final Integer getPrice() {
        return price;
    }

    public final void setPrice(Integer i) {
        price = i;
    }

    public final void setName(String str) {
        name = str;
    }
}
