/*
 * Reports progress through one callback taking an int percent.
 */
package listener;

import events.Listener;

public interface ProgressListener extends Listener {
    void onProgress(int percent);
}
