package app.util.base;

/** The common type of the function interfaces (Function4 and up); R is what they return. */
public interface BaseFunction<R> {
}
