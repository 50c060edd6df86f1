package app.ui.list

import android.util.Log

class RangeTracker {

    companion object

    private var lastRange: Pair<Int, Int>? = null

    // return the range need to update, return null if everything updated.
    fun updateRange(start: Int, count: Int): Pair<Int, Int>? {
        val lastRange = lastRange
        val ret = if (lastRange == null) {
            // The first call returns the whole requested range.
            Pair(start, count)
        } else {
            val (lastStart, lastCount) = lastRange
            // Both pairs act as inclusive start and end. E.g. last 0~10 and new 5~20 give 11~20;
            // last 10~20 and new 5~15 give 5~9.
            val (s, c) = if (lastStart <= start && start <= lastCount) { // overlap lastRange
                Pair(lastCount + 1, count)
            } else if (lastStart <= count && count <= lastCount) {
                Pair(start, lastStart - 1)
            } else {
                Pair(start, count)
            }

            Log.i("DataUpdater", "updateRange $start~$count : $lastStart~$lastCount : $s~$c")
            // A result whose start is past its end returns null.
            if (s <= c) {
                Pair(s, c)
            } else {
                null
            }
        }

        // The full requested range is remembered, not the trimmed one.
        this.lastRange = Pair(start, count)
        return ret
    }
}
