package app.net.headers

import lh.d_2
import app.net2.r_2

class HeaderReader(private val source: d_2) {

    // Total number of characters still allowed across all header lines.
    private var remaining = 256 * 1024L

    // Reads header lines until the first empty line.
    fun readHeaders(): r_2 {
        val builder = r_2.a_2()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) {
                break
            }
            builder.b(line)
        }
        return builder.d()
    }

    fun readLine(): String {
        // The budget shrinks by each line's length, so every line read shares it; the terminating
        // empty line costs nothing.
        return source.o(remaining)
            .also { remaining -= it.length }
    }

    companion object

}
