package display

import app.config.ConfigManager

/** The folders the user keeps out of the local-music scan, kept in the app settings. */
object ScanSettings {
    private const val SECTION = "appconfig"
    private const val KEY_IGNORE_FOLDERS = "scan_ignore_folders"

    fun getIgnoreFolders(): List<String> =
        ConfigManager.getString(SECTION, KEY_IGNORE_FOLDERS, "").split('\n').filter { it.isNotEmpty() }
}
