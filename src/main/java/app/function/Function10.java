/*
 * Ten-type-parameter function interface that declares no method itself, only extending
 * BaseFunction.
 */
package app.function;

import app.util.base.BaseFunction;

public interface Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> extends BaseFunction<R> {
}
