/*
 * Adapts the java.util.Random supplied by a subclass to Kotlin's Random. Each call fetches
 * getDelegate() again.
 */
package app.random;

import kotlin.random.Random;

public abstract class RandomWrapper extends Random {
    public abstract java.util.Random getDelegate();

    @Override
    public int nextBits(int bitCount) {
        // Passes one delegate int and bitCount to RandomUtils.takeUpperBits.
        return RandomUtils.takeUpperBits(getDelegate().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return this.getDelegate().nextInt();
    }

    @Override
    public int nextInt(int until) {
        return this.getDelegate().nextInt(until);
    }
}
