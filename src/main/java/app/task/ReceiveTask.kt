/*
 * Holds one song's transfer state, priority, start time, progress and error text.
 */
package app.task

import app.hotspot.Song

class ReceiveTask(var song: Song) {

    companion object {

    }

    var state = 0
    var priority = 0
    var startTime: Long = 0
    var progress = 0f
    var errorMessage: String? = null
}
