package app.crash

/**
 * Class and method names whose crashes are not reported.
 */
object ActivityGuard {
    private val blocked = mutableSetOf<String>()

    fun matchesBlocked(name: String?): Boolean = name != null && blocked.any { name.contains(it) }
}
