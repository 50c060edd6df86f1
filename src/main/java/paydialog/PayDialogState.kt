package paydialog

/**
 * Whether a pay page shown as a dialog is up: set when one opens, cleared when it closes.
 */
object PayDialogState {
    @Volatile
    private var dialogShown = false

    @JvmStatic
    fun setDialogShown(shown: Boolean) {
        dialogShown = shown
    }
}
