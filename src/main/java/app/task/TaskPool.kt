/*
 * Keeps a private list of receive tasks that can be searched by song id, mapped to songs, or
 * cleared.
 */
package app.task

import app.hotspot.Song

object TaskPool {
    private val tasks = mutableListOf<ReceiveTask>()

    fun findTask(id: String): ReceiveTask? {
        return tasks.find { it.song.id == id }
    }

    fun getSongs(): List<Song> {
        return tasks.map { it.song }
    }

    fun clear() {
        tasks.clear()
    }
}
