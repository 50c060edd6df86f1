package app.function;

/**
 * Callback taking one argument, returning R.
 */
public interface Callback<P1, R> {
    R invoke(P1 p1);
}
