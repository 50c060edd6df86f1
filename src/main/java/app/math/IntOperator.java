package app.math;

/**
 * Five integer operations, each combining an int with a CoverViewLayoutState operand.
 */
public interface IntOperator {
    int add(int x, CoverViewLayoutState y);
    int subtract(int x, CoverViewLayoutState y);
    int multiply(int x, CoverViewLayoutState y);
    int divide(int x, CoverViewLayoutState y);
    int modulo(int x, CoverViewLayoutState y);
}
