/*
 * Stores the logged-in user's uid, sid and profile fields under two parallel key sets, one with
 * plain names and one with "mmkv" names, each with its own write timestamp. saveUidAndSid stamps
 * both sets with one current time, writing the mmkv set only when the migrator reports the uid or
 * sid key as a user-info key. saveAllUserData goes through saveUidAndSid and then stores the
 * profile fields. Both readers compare the two timestamps and use the plain set when its time is
 * greater or equal, else the mmkv set. Every write is posted through
 * MainThreadUtils.runOnMainThread.
 */
package cn.zenrevik.unkeep.mod.userinfo

import android.text.TextUtils
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.base.util.StringUtils
import logging.Logger2

object UserInfoDataRWHelper {
    private val TAG: String = "UserInfoDataRWHelper"

    /**
     * @return 上次本地存储的用户信息
     */
    @JvmStatic
    fun getLastLocalUserInfo(): UserInfo {
        // The sp timestamp comes from the migrator and the mmkv one from ConfigManager, and both
        // default to 0, so when neither is stored they tie and the plain keys are used.
        val spLastTime = app.config.UserInfoMigrator.getLongFromSp("login_uid_sid_sp_time", 0)
        val mmkvLastTime = app.config.ConfigManager.getLong("", "login_uid_sid_mmkv_time", 0)
        // 如果sp的时间戳较大取sp的
        var isUseSPValue = spLastTime >= mmkvLastTime
        Logger2.d(TAG, "getLastLocalUserInfo()-spTime:$spLastTime mmkvTime:$mmkvLastTime [isUseSPValue:$isUseSPValue]")

        // Example: sp time 1000 and mmkv time 1500 give isUseSPValue false, so uid and sid come
        // from login_mmkv_uid and login_mmkv_sid; a missing uid reads as "0", which fails the
        // check below.
        var lastLocalUid = if (isUseSPValue) app.config.ConfigManager.getString("", "login_uid", "0") else app.config.ConfigManager.getString("", "login_mmkv_uid", "0")
        var lastLocalSid = if (isUseSPValue) app.config.ConfigManager.getString("", "login_sid", "") else app.config.ConfigManager.getString("", "login_mmkv_sid", "")

        // uid大于0且sid非空时才视为有效
        var lastLocalUid2 = StringUtils.parseIntSafe(lastLocalUid, 0)
        // A uid of "0", a negative uid, or one for which parseIntSafe falls back to its default 0
        // all mark the stored login as unusable.
        var isUserInfoValueOk = lastLocalUid2 > 0 && !TextUtils.isEmpty(lastLocalSid)


        // 3、获取参数信息
        var lastUsername = if (isUserInfoValueOk) (if (isUseSPValue) app.config.ConfigManager.getString("", "login_username", "") else app.config.ConfigManager.getString("", "login_mmkv_username", "")) else ""
        var lastPassword = if (isUserInfoValueOk) (if (isUseSPValue) app.config.ConfigManager.getString("", "login_password", "") else app.config.ConfigManager.getString("", "login_mmkv_password", "")) else ""

        // 4、根据是否为有效值获取用户信息，如果无有效数据，应该按照未登录流程处理
        var userInfo = UserInfo()
        // With no valid stored login the caller gets userType 0 and default fields.
        userInfo.userType = 0
        if (isUserInfoValueOk) {
            // Nickname, head picture, level and bind type come from the plain keys whichever set
            // won the comparison, because saveAllUserData writes them only there.
            var nickname = app.config.ConfigManager.getString("", "login_nickname", "")
            var headPic = app.config.ConfigManager.getString("", "login_headpic", "")
            var level = app.config.ConfigManager.getInt("", "login_level", 0)
            var bindType = app.config.ConfigManager.getString("", "login_bind_type", UserInfo.DEFAULT_BIND_TYPE)
            userInfo.uid = (lastLocalUid2)
            userInfo.sid = (lastLocalSid)
            userInfo.nickname = (nickname)
            userInfo.headPic = (headPic)
            userInfo.level = (level)
            userInfo.username = (lastUsername)
            userInfo.password = (lastPassword)
            userInfo.bindType = (bindType)
            // A valid stored login is returned as userType 2 with the automatic login type and the
            // default account type.
            userInfo.userType = 2
            userInfo.loginType = UserInfo.LOGIN_TYPE_AUTO
            userInfo.accountType = UserInfo.ACCOUNT_TYPE_DEFAULT
        }
        return userInfo
    }


    @JvmStatic
    fun readLoginInfo(): Pair<Int, String> {
        val spLastTime = app.config.UserInfoMigrator.getLongFromSp("login_uid_sid_sp_time", 0)
        val mmkvLastTime = app.config.ConfigManager.getLong("", "login_uid_sid_mmkv_time", 0)
        val isUseSPValue = spLastTime >= mmkvLastTime
        Logger2.d(TAG, "getLocalUidAndSid()-spTime:$spLastTime mmkvTime:$mmkvLastTime [isUseSPValue:$isUseSPValue]")

        val lastLocalUid = if (isUseSPValue) app.config.ConfigManager.getString("", "login_uid", "0") else app.config.ConfigManager.getString("", "login_mmkv_uid", "0")
        val lastLocalSid = if (isUseSPValue) app.config.ConfigManager.getString("", "login_sid", "") else app.config.ConfigManager.getString("", "login_mmkv_sid", "")
        return Pair(StringUtils.parseIntSafe(lastLocalUid, 0), lastLocalSid)
    }


    /**
     * Read fresh on each access; saveUidAndSid reads it once, so both timestamps of one save are
     * equal.
     */
    private val currentTime: Long
        get() = System.currentTimeMillis()

    @JvmStatic
    fun saveAllUserData(userInfo: UserInfo, needSavePassword: Boolean) {
        // userInfo's fields are read when this block runs, not when saveAllUserData is called.
        MainThreadUtils.runOnMainThread {
            Logger2.d(TAG, "LOGIN---saveAllUserData-needSavePassword:[$needSavePassword]")

            // 兼容模式,需要同时存入mmkv和sp
            if (needSavePassword && (app.config.UserInfoMigrator.isUserInfoKey("login_username") || app.config.UserInfoMigrator.isUserInfoKey("login_password"))) {
                app.config.ConfigManager.putString(
                    "", "login_mmkv_username", userInfo.username
                        ?: "", false
                )
                app.config.ConfigManager.putString(
                    "", "login_mmkv_password", userInfo.password
                        ?: "", false
                )
                Logger2.d(TAG, "LOGIN---saveAllUserData-username passoword mmkv end")
            }

            // 保存uid和sid
            saveUidAndSid(userInfo.uid.toString(), userInfo.sid ?: "")
            if (needSavePassword) {
                // Without needSavePassword the stored username and password are left unchanged.
                app.config.ConfigManager.putString("", "login_username", userInfo.username ?: "", false)
                app.config.ConfigManager.putString("", "login_password", userInfo.password ?: "", false)
            }
            // Profile fields go only to the plain keys, with null stored as an empty string.
            app.config.ConfigManager.putString("", "login_nickname", userInfo.nickname ?: "", false)
            app.config.ConfigManager.putString("", "login_headpic", userInfo.headPic ?: "", false)
            app.config.ConfigManager.putString("", "login_bind_type", userInfo.bindType ?: "", false)
            app.config.ConfigManager.putString("", "login_type", userInfo.loginType ?: "", false)
            app.config.ConfigManager.putInt("", "login_level", userInfo.level, false)
            Logger2.d(TAG, "LOGIN---saveAllUserData-username passoword SP end")
            Logger2.d(TAG, "LOGIN---saveAllUserData-end")
        }
    }

    /**
     * 将uid和sid保存在本地
     */
    @JvmStatic
    fun saveUidAndSid(uid: String?, sid: String?, save: Boolean = false) {
        MainThreadUtils.runOnMainThread {
            Logger2.d(TAG, "LOGIN---saveUidAndSid")
            // A null uid is stored as "0" and a null sid as "", which getLastLocalUserInfo treats
            // as no valid login.
            var uidValue = uid ?: "0"
            var sidValue = sid ?: ""
            // Using one time for both stamps means that right after a save the two are equal, and
            // readers pick the plain keys because spLastTime >= mmkvLastTime.
            val time: Long = currentTime
            Logger2.d(TAG, "LOGIN---saveUidAndSid time:$time uid:$uid")
            // 兼容模式,需要同时存入mmkv和sp
            if (app.config.UserInfoMigrator.isUserInfoKey("login_uid") || app.config.UserInfoMigrator.isUserInfoKey("login_sid")) {
                app.config.ConfigManager.putLong("", "login_uid_sid_mmkv_time", time, save)
                app.config.ConfigManager.putString("", "login_mmkv_uid", uidValue, save)
                app.config.ConfigManager.putString("", "login_mmkv_sid", sidValue, save)
                Logger2.d(TAG, "LOGIN---saveUidAndSid time:$time MMKV end")
            }
            // The plain keys and the sp timestamp are written on every call; the mmkv mirror above
            // is written only in compatibility mode.
            app.config.ConfigManager.putString("", "login_uid", uidValue, save)
            app.config.ConfigManager.putString("", "login_sid", sidValue, save)
            app.config.UserInfoMigrator.putLongToSp("login_uid_sid_sp_time", time)
            Logger2.d(TAG, "LOGIN---saveUidAndSid time:$time SP end")
        }
    }
}
