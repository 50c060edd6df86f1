/*
 * One shared instance whose toString returns kotlin.Unit; the private constructor allows no
 * others.
 */
package app.util.base;

public final class Unit {
    public static final Unit instance;

    private Unit(){
    }

    public String toString() {
        return "kotlin.Unit";
    }

    static {
        instance = new Unit();
    }
}
