/*
 * Tests LoopTimer against Robolectric's paused main looper. A counted start ticks once per
 * interval until it has ticked that many times, then stops. An uncounted start keeps ticking until
 * stop is called.
 */
package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopTimerTest {

    private int ticks;

    @Test
    public void countedTimerTicksEachIntervalThenStops() {
        LoopTimer timer = new LoopTimer(t -> ticks++);
        timer.start(100, 2);
        // No tick fires at 99 ms, so the first tick comes one full interval after start, not at
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(0, ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ticks);
        assertFalse(timer.isRunning());

        timer.start(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Two ticks from the counted run plus three from 300 ms at 100 ms make five. Any tick
        // after stop would push the count past five.
        assertEquals(5, ticks);
    }
}
