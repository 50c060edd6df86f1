/*
 * Shared no-argument action that resumes playback through KwPlayController with the
 * KW_DEEPLINK_RECOMMEND source.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.config.ContinuePlayFrom

internal val deepLinkContinueAction: () -> Unit = {
    KwPlayController.continuePlay(ContinuePlayFrom.KW_DEEPLINK_RECOMMEND)
}
