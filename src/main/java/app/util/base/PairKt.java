/*
 * pair wraps two values of any types in a kotlin Pair.
 */
package app.util.base;

import kotlin.Pair;

public final class PairKt {
    public static final  <A, B> Pair<A, B> pair(A a, B b) {
        return new Pair(a, b);
    }
}
