/*
 * Decides whether a skin can still be used and reports a ValidationResult through a callback.
 * checkSkinValidate returns silently for skins that pass SkinUtils.isIdZero. It runs local
 * entitlement checks against the last stored usage type when the network is down. Otherwise it
 * fetches the skin by serial number inside AppScope.launchIO, rejects missing, inactive or
 * usage-less entries, and passes the server record to validateOnlineSkin with isOnline true for
 * permission and version checks. Non-OK responses and exceptions fall back to the same local
 * checks used offline, while isSkinUsable is a separate synchronous gate on login and membership
 * state.
 */
package cn.zenrevik.autolite.mode.skin.util

import cn.zenrevik.autolite.util.AppScope
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import app.config.ConfigManager
import app.ui.SkinUtils
import logging.Logger2
import app.user.UserInfoHelper

/**
 * 皮肤校验器，负责本地/在线皮肤校验
 */
object SkinValidator {

    /**
     * 皮肤校验结果
     */
    sealed class ValidationResult {
        /** 皮肤校验通过 */
        data class Valid(val onlineInfo: SkinInfoForLite, val usageType: Int) : ValidationResult()
        /** 皮肤无效，包含 toast 和 error 信息 */
        data class Invalid(val onlineInfo: SkinInfoForLite, val toastMessage: String, val errorMessage: String) : ValidationResult()
        /** 皮肤可升级 */
        data class Upgradable(val onlineInfo: SkinInfoForLite, val usageType: Int, val isMajorUpdate: Boolean) : ValidationResult()
    }

    /**
     * onResult is never invoked for a skin whose isIdZero check passes, so callers get no result
     * at all in that case.
     */
    fun checkSkinValidate(
        localSkinInfo: SkinInfoForLite,
        onResult: (ValidationResult) -> Unit
    ) {
        if (SkinUtils.isIdZero(localSkinInfo)) return
        if (!NetworkStateUtil.isNetworkAvailable()) {
            // With no stored value the default is -2, which matches neither the trial (1) nor the
            // limit-free (2) branch, so only the login and membership checks can reject the skin.
            val lastUsage = ConfigManager.getInt("appconfig", "key_current_use_skin_usage_type", -2)
            validateOnlineSkin(localSkinInfo, lastUsage, onResult)
            return
        }
        checkSkinValidateOnline(localSkinInfo, onResult)
    }

    /**
     * When isOnline is false, onlineInfo is really the local record and only login, membership and
     * expiry fields are checked. When it is true, permission and version upgrades are checked, and
     * cacheSkinInfo is the baseline for the version comparison.
     */
    private fun validateOnlineSkin(
        onlineInfo: SkinInfoForLite,
        usageType: Int,
        onResult: (ValidationResult) -> Unit,
        isOnline: Boolean = false,
        hasPermission: Boolean = true,
        cacheSkinInfo: SkinInfoForLite? = null
    ) {
        val dressUpConfig = SkinUtils.loadDressUpConfig()

        if (isOnline) {
            Logger2.info("SkinValidator", "Online checked, skinName:${onlineInfo.name} skinId:${onlineInfo.id}, usageType: $usageType hasPermission:$hasPermission skinInfo:$onlineInfo")
            if (!hasPermission) {
                // The message comes from the stored current usage type, not the server's
                // usageType, so it describes how the skin was being used before access was lost.
                val usage = SkinUtils.getCurrentSkinUsageType()
                val (toast, error) = getInvalidReason(usage, dressUpConfig)
                Logger2.warn("SkinValidator", "checkSkinValidateLocal lastUsageType:$usage toast:$toast error:$error")
                onResult(ValidationResult.Invalid(onlineInfo, toast, error))
                return
            }

            // 检查版本更新
            val localSkinInfo = cacheSkinInfo ?: SkinUtils.loadLocalSkinInfo()
            // Both flags are false when no local record exists, which yields Valid. For example,
            // online dressUpVersion "1.10" against local "1.9" compares 10 with 9 numerically and
            // flags an upgrade.
            val needUpgradeUsage = localSkinInfo != null && compareVersion(onlineInfo.dressUpVersion.orEmpty(), localSkinInfo.dressUpVersion.orEmpty()) > 0
            val needUpgradeVersion = localSkinInfo != null && onlineInfo.skinVersion.compareTo(localSkinInfo.skinVersion) > 0

            if (needUpgradeUsage || needUpgradeVersion) {
                // Only a skinVersion increase sets isMajorUpdate, so a skin whose only change is
                // in dressUpVersion is reported as Upgradable with false.
                onResult(ValidationResult.Upgradable(onlineInfo, usageType, needUpgradeVersion))
                return
            }
            onResult(ValidationResult.Valid(onlineInfo, usageType))
        } else {
            // 非联网模式
            if (onlineInfo.forceLogin == true && !UserInfoHelper.isLoginPending()) {
                DialogUtils.showLoginIfNeeded()
                // The toast is empty here, unlike the membership and expiry cases, which take
                // their toasts from the dress-up config.
                onResult(ValidationResult.Invalid(onlineInfo, "", "需要登录后使用"))
                return
            }
            // Level 1 is satisfied by either a valid session or partner status, while level 2
            // accepts partner status only.
            if (onlineInfo.vipLevel == 1 && !UserInfoHelper.hasValidSession() && !UserInfoHelper.isPartnerUser()) {
                onResult(ValidationResult.Invalid(onlineInfo, dressUpConfig.membershipLapseToast.orEmpty(), "需要开通车载会员后使用"))
                return
            }
            if (onlineInfo.vipLevel == 2 && !UserInfoHelper.isPartnerUser()) {
                onResult(ValidationResult.Invalid(onlineInfo, dressUpConfig.membershipLapseToast.orEmpty(), "需要开通超级会员后使用"))
                return
            }
            // A trialTime of 0 ends the skin only when it is used as a trial (1). The same applies
            // to freeLimitEndTimestamp and limit-free use (2).
            if (usageType == 1 && onlineInfo.trialDuration == 0L) {
                onResult(ValidationResult.Invalid(onlineInfo, dressUpConfig.trialExpiredToast.orEmpty(), "试用结束"))
                return
            }
            if (usageType == 2 && onlineInfo.freeLimitEndTimestamp == 0L) {
                onResult(ValidationResult.Invalid(onlineInfo, dressUpConfig.freeTrialExpiredToast.orEmpty(), "限免结束"))
                return
            }
            onResult(ValidationResult.Valid(onlineInfo, usageType))
        }
    }

    /**
     * Null, id-zero, current and festival skins pass before any login check. Once isLoginPending
     * passes, vipLevel values other than 1 and 2 are always usable.
     */
    fun isSkinUsable(skinInfo: SkinInfoForLite?): Boolean {
        if (skinInfo == null) return true
        if (SkinUtils.isIdZero(skinInfo) || SkinUtils.isCurrentSkin(skinInfo)) return true
        if (SkinUtils.isFestivalSkin(skinInfo)) return true
        if (!UserInfoHelper.isLoginPending()) return false
        return when (skinInfo.vipLevel) {
            1 -> UserInfoHelper.hasValidSession() || UserInfoHelper.isPartnerUser()
            2 -> UserInfoHelper.isPartnerUser()
            else -> true
        }
    }

    /**
     * Compares dot-separated segments numerically when both parse as Long and as strings
     * otherwise. Missing segments become empty strings, so "1.2" against "1.2.0" compares "" with
     * "0", which is negative, and the longer version counts as newer.
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i).orEmpty()
            val y = pb.getOrNull(i).orEmpty()
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Any usage type other than 1 or 2, including the -2 default, maps to the membership-lapse
     * toast.
     */
    private fun getInvalidReason(usageType: Int, config: DressUpCommonConfig): Pair<String, String> {
        return when (usageType) {
            1 -> config.trialExpiredToast.orEmpty() to "试用结束"
            2 -> config.freeTrialExpiredToast.orEmpty() to "限免结束"
            else -> config.membershipLapseToast.orEmpty() to "会员权益失效"
        }
    }

    private fun checkSkinValidateOnline(
        skinInfo: SkinInfoForLite,
        onResult: (ValidationResult) -> Unit
    ) {
        AppScope.launchIO {
            try {
                val repo = cn.zenrevik.autolite.data.skin.SkinRepository()
                val response = repo.fetchSkinBySerialNumbers(skinInfo.serialNumber.orEmpty())
                val skinList = response.data?.list
                var onlineInfo: SkinInfoForLite? = null
                var usageType: Int? = null
                var hasPermission = false
                // Only the first item with a matching serial number is used, and hasPermission
                // counts only when it is explicitly true.
                if (skinList != null) {
                    for (item in skinList) {
                        if (item.skinInfo?.serialNumber == skinInfo.serialNumber) {
                            onlineInfo = item.skinInfo
                            usageType = item.usageType
                            hasPermission = item.hasPermission == true
                            break
                        }
                    }
                }

                // A non-OK response discards any match found above and runs the offline checks on
                // the local record.
                if (!response.isOk()) {
                    val lastUsage = ConfigManager.getInt("appconfig", "key_current_use_skin_usage_type", -2)
                    validateOnlineSkin(skinInfo, lastUsage, onResult, false, true, null)
                    return@launchIO
                }

                if (onlineInfo == null) {
                    val config = SkinUtils.loadDressUpConfig()
                    // All three rejections report the local skinInfo rather than the server record
                    // and share the offline toast.
                    onResult(ValidationResult.Invalid(skinInfo, config.offlineToast.orEmpty(), "SkinInfo is null"))
                    return@launchIO
                }

                if (onlineInfo.status != true) {
                    val config = SkinUtils.loadDressUpConfig()
                    onResult(ValidationResult.Invalid(skinInfo, config.offlineToast.orEmpty(), "Status is not true"))
                    return@launchIO
                }

                if (usageType == null) {
                    val config = SkinUtils.loadDressUpConfig()
                    onResult(ValidationResult.Invalid(skinInfo, config.offlineToast.orEmpty(), "UsageType is null"))
                    return@launchIO
                }

                // The local skinInfo is passed as cacheSkinInfo, so versions are compared against
                // it instead of a reloaded local record.
                validateOnlineSkin(onlineInfo, usageType!!, onResult, true, hasPermission, skinInfo)
            } catch (e: Exception) {
                // Any exception from the fetch or the later checks takes the same local fallback
                // as a non-OK response.
                Logger2.error("SkinValidator", "checkSkinValidateOnline error: ${e.message}")
                val lastUsage = ConfigManager.getInt("appconfig", "key_current_use_skin_usage_type", -2)
                validateOnlineSkin(skinInfo, lastUsage, onResult, false, true, null)
            }
        }
    }
}
