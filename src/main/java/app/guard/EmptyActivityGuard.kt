package app.guard

/**
 * Whether the login page (EmptyActivity with the login dialog, or LoginActivity) is up, so that a
 * second login request does not open another one. Set when the page is started, cleared when it
 * is destroyed.
 */
object EmptyActivityGuard {
    @Volatile
    private var showing = false

    @JvmStatic
    fun isShowing(): Boolean = showing

    @JvmStatic
    fun setShowing(showing: Boolean) {
        this.showing = showing
    }
}
