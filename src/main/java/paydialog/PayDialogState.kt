package paydialog

/**
 * Whether a pay or login page is up: set when a pay page opens as a dialog, cleared when a pay or
 * login page closes.
 */
object PayDialogState {
    @Volatile
    private var dialogShown = false

    @JvmStatic
    fun setDialogShown(shown: Boolean) {
        dialogShown = shown
    }
}
