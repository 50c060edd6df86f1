/*
 * Play and buffer positions, both 0 initially; PlayStateManager.updateProgress replaces them
 * together.
 */
package app.playback2

data class ProgressState(
    val playPos: Int = 0,
    val bufferPos: Int = 0,
)
