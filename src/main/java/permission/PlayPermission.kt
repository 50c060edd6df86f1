package permission

import cn.zenrevik.autolite.util.PreferenceUtil

/** Whether a play may start for a user who is not logged in: not while the force-login setting is on. */
class PlayPermission private constructor() {

    fun isPlayAllowed(): Boolean = !PreferenceUtil.getPlayForceLoginState()

    companion object {
        @JvmField
        val instance = PlayPermission()
    }
}
