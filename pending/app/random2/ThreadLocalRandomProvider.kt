/*
 * Supplies randomness from the calling thread's ThreadLocalRandom, which is looked up again on
 * every access rather than held in a field.
 */
package app.random2

import app.random.RandomWrapper
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomWrapper() {

    override val delegate: Random
        get() = ThreadLocalRandom.current()

    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)
}
