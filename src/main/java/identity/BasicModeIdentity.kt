/*
 * Holds a process-wide basic-mode flag in memory. It also holds a basic-mode id that is loaded
 * from shared preferences on first init, or generated as a random UUID and saved there with
 * apply().
 */
package identity

import android.content.Context
import android.text.TextUtils

import java.util.UUID

object BasicModeIdentity {
    private var enabled = false
    private var basicModeId = ""

    /**
     * Returns an empty string until initBasicModeId has run.
     */
    fun getBasicModeId(): String {
        return basicModeId
    }

    fun initBasicModeId(context: Context) {
        // Later calls reuse the id already loaded and skip the preferences.
        if (!TextUtils.isEmpty(basicModeId)) {
            return
        }
        val shared =
            context.getSharedPreferences("basic_mode_preference", Context.MODE_MULTI_PROCESS)
        basicModeId = shared?.getString("basic_mode_id", "") ?: ""
        if (TextUtils.isEmpty(basicModeId)) {
            basicModeId = UUID.randomUUID().toString()
            shared.edit().putString("basic_mode_id", basicModeId).apply()
        }
    }

    fun isBasicMode(): Boolean {
        return enabled
    }

    fun setEnabled(v: Boolean) {
        enabled = v
    }
}
