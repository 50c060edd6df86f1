/*
 * After a play-by-ids link loads 1001, 1003, 1004, the play-queue query must return one row per
 * song. The rows come in queue order, with index as the 0-based position, mediaId as the song id,
 * and number as the queue length on every row. The first row's title, artist and duration must
 * then match song 1001's catalogue entry.
 */
package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A car's media centre reads the app's play queue through its content provider. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueProviderJobTest {

    @Test
    public void playQueueQueryAnswersTheCurrentQueue() throws Exception {
        CarHost.playQueue(CarHost.start());

        // A null projection asks for every column; try-with-resources closes the cursor.
        try (Cursor queue = RuntimeEnvironment.getApplication().getContentResolver()
                .query(KwMediaContentProvider.PLAY_QUEUE_URI, null, null, null, null)) {
            assertEquals(3, queue.getCount());
            String[] ids = {"1001", "1003", "1004"};
            // i follows the cursor's row, so row i must carry index i and the i-th id.
            for (int i = 0; queue.moveToNext(); i++) {
                assertEquals(i, queue.getInt(queue.getColumnIndexOrThrow("index")));
                assertEquals(ids[i], queue.getString(queue.getColumnIndexOrThrow("mediaId")));
                // number repeats the queue length, 3, on every row rather than counting rows.
                assertEquals(3, queue.getInt(queue.getColumnIndexOrThrow("number")));
            }
            // The loop left the cursor past the last row, so it moves back to read song 1001.
            queue.moveToFirst();
            assertEquals("Glass Tide", queue.getString(queue.getColumnIndexOrThrow("title")));
            assertEquals("Mira Vale", queue.getString(queue.getColumnIndexOrThrow("artist")));
            assertEquals(197000L, queue.getLong(queue.getColumnIndexOrThrow("duration")));
        }
    }
}
