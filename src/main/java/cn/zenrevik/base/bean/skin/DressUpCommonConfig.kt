package cn.zenrevik.base.bean.skin

import java.io.Serializable

/** Texts of the skin centre that the server configures (toasts, dialog and button texts). */
data class DressUpCommonConfig(
    var offlineToast: String? = null,
    var trialExpiredToast: String? = null,
    var trialPromptDialogText: String? = null,
    var nightModeNotSupportedToast: String? = null,
    var updateFailedToast: String? = null,
    var freeTrialExpiredToast: String? = null,
    var immediateUseButtonText: String? = null,
    var dressUpUpgradedToast: String? = null,
    var membershipLapseToast: String? = null,
) : Serializable
