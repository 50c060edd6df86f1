/*
 * Singleton EventKind subclass that holds 24 EventKind objects, all created once when the class
 * initializes. Each field is its own new instance and is final, so each accessor returns the same
 * object on every call. token0 through token7 are reached through getters on the instance, while
 * token22 and token23 are public static fields.
 */
package x;

import events.EventKind;

final public class ThemeColors extends EventKind {
    /**
     * The only instance, because the constructor is private.
     */
    final public static ThemeColors instance = new ThemeColors();

    private ThemeColors() {}

    /**
     * Private static fields are shared across the class, so they do not depend on the instance.
     */
    final private static EventKind token0 = new EventKind();
    final private static EventKind token1 = new EventKind();
    final private static EventKind token2 = new EventKind();
    final private static EventKind token3 = new EventKind();
    final private static EventKind token4 = new EventKind();
    final private static EventKind token5 = new EventKind();
    final private static EventKind token6 = new EventKind();
    final private static EventKind token7 = new EventKind();

    final private static EventKind token8 = new EventKind();
    final private static EventKind token9 = new EventKind();
    final private static EventKind token10 = new EventKind();
    final private static EventKind token11 = new EventKind();
    final private static EventKind token12 = new EventKind();
    final private static EventKind token13 = new EventKind();
    final private static EventKind token14 = new EventKind();
    final private static EventKind token15 = new EventKind();
    final private static EventKind token16 = new EventKind();
    final private static EventKind token17 = new EventKind();
    final private static EventKind token18 = new EventKind();
    final private static EventKind token19 = new EventKind();
    final private static EventKind token20 = new EventKind();
    final private static EventKind token21 = new EventKind();

    /**
     * Exposed directly as public fields, with no getter.
     */
    final public static EventKind token22 = new EventKind();
    final public static EventKind token23 = new EventKind();


    /**
     * Instance methods that return static fields, so calls through instance always yield the same
     * shared objects.
     */
    final public EventKind getToken0() {
        return token0;
    }


    final public  EventKind getToken1() {
        return token1;
    }


    final public EventKind getToken2() {
        return token2;
    }


    final public EventKind getToken3() {
        return token3;
    }


    final public EventKind getToken4() {
        return token4;
    }


    final public EventKind getToken5() {
        return token5;
    }


    final public EventKind getToken6() {
        return token6;
    }


    final public EventKind getToken7() {
        return token7;
    }



}
